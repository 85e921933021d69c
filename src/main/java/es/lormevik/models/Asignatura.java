/*
 * Plain data holder for a subject, with an id, a key and a name, that Android can pass between
 * components as a Parcelable. writeToParcel writes the three fields and readFromParcel reads them
 * back in the same order, so the two methods must change together. CREATOR builds instances from a
 * Parcel through the private constructor.
 */
package es.lormevik.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Asignatura implements Parcelable {
	
	private int _id;
	private String clave;
	private String nombre;

    public Asignatura() {
    }

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getClave() {
		return clave;
	}

	public void setClave(String clave) {
		this.clave = clave;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	
	@Override
    public String toString() {
    	return "Asignatura [_id=" + _id + ", clave=" + clave + ", nombre="
				+ nombre + "]";
    }
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
    public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_id);
		dest.writeString(clave);
		dest.writeString(nombre);
    }

    /**
     * Must read in exactly the order writeToParcel wrote, int then the two strings, or the values
     * land in the wrong fields.
     */
    private void readFromParcel(Parcel in) {
    	_id = in.readInt();
    	clave = in.readString();
    	nombre = in.readString();
    }
    
    public static final Parcelable.Creator<Asignatura> CREATOR = new Parcelable.Creator<Asignatura>() {
        public Asignatura createFromParcel(Parcel in) {
            return new Asignatura(in);
        }

        public Asignatura[] newArray(int size) {
            return new Asignatura[size];
        }
    };
	
    private Asignatura(Parcel in) {
        readFromParcel(in);
    }
}
