/*
 * Link record pairing a question id with a subject id, plus its own id, that Android can pass
 * between components as a Parcelable. writeToParcel writes the three ints in a fixed order and
 * readFromParcel reads them back in that same order. CREATOR rebuilds instances through the
 * private constructor, so a field added to one method must be added at the same position in the
 * other.
 */
package es.lormevik.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AsignaturaPregunta implements Parcelable {
	
	private int _id;
	private int pregunta_id;
	private int asignatura_id;
	
	public AsignaturaPregunta() {
    }

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getPregunta_id() {
		return pregunta_id;
	}

	public void setPregunta_id(int pregunta_id) {
		this.pregunta_id = pregunta_id;
	}

	public int getAsignatura_id() {
		return asignatura_id;
	}

	public void setAsignatura_id(int asignatura_id) {
		this.asignatura_id = asignatura_id;
	}
	
	@Override
    public String toString() {
    	return "AsignaturaPregunta [_id=" + _id + ", pregunta_id="
				+ pregunta_id + ", asignatura_id=" + asignatura_id + "]";
    }
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
    public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_id);
		dest.writeInt(pregunta_id);
		dest.writeInt(asignatura_id);
    }

    /**
     * Reads the ints back in writing order; swapping two lines would silently exchange the
     * question and subject ids, since both are plain ints.
     */
    private void readFromParcel(Parcel in) {
    	_id = in.readInt();
    	pregunta_id = in.readInt();
    	asignatura_id = in.readInt();
    }
    
    public static final Parcelable.Creator<AsignaturaPregunta> CREATOR = new Parcelable.Creator<AsignaturaPregunta>() {
        public AsignaturaPregunta createFromParcel(Parcel in) {
            return new AsignaturaPregunta(in);
        }

        public AsignaturaPregunta[] newArray(int size) {
            return new AsignaturaPregunta[size];
        }
    };
	
    private AsignaturaPregunta(Parcel in) {
        readFromParcel(in);
    }
}
