/*
 * Describes one advert as it arrives in JSON, with Gson mapping the Spanish keys in the
 * SerializedName annotations onto English fields. The advert is carried between Android components
 * as a Parcelable, with BUNDLE_TAG as its key. getFileName derives a local file name from the
 * image URL.
 */
package es.lormevik.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Advert implements Parcelable {
    public static final String BUNDLE_TAG = "Advert";

    @SerializedName("emplazamiento")
    public int placement = 0;
    @SerializedName("URL_imagen")
    public String imageUrl;
    @SerializedName("peso")
    public int weight;
    @SerializedName("activo")
    public boolean active;
    @SerializedName("fechaFin")
    public Date endDate;
    @SerializedName("anunciante")
    public String advertiser;
    @SerializedName("URL_link")
    public String gotoUrl;
    @SerializedName("accion")
    public int action;
    @SerializedName("fechaInicio")
    public Date startDate;
    @SerializedName("plataforma")
    public int platform;
    /**
     * Without SerializedName, Gson matches these by their own field names; downloaded also
     * survives the parcel round trip.
     */
    public int id;
    public boolean downloaded;

    public Advert() {}

    public Advert(Parcel in) {
        readFromParcel(in);
    }

    // Devuelve el nombre del archivo a partir de la URL de la imagen
    public String getFileName() {
        // Keeps the text after the last slash. "ads/img/banner.png" gives "banner.png", a string
        // with no slash comes back whole because lastIndexOf returns -1 and substring starts at 0,
        // and a trailing slash gives an empty name. A null imageUrl throws a NullPointerException.
        int lastSlash = imageUrl.lastIndexOf("/");
        return imageUrl.substring(lastSlash + 1);
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // readFromParcel must read in exactly this order; swapping two ints there would silently
        // put one value into another, for example weight into action.
        dest.writeInt(id);
        dest.writeString(advertiser);
        dest.writeInt(platform);
        // Dates travel as Serializable, so a null start or end date comes back as null.
        dest.writeSerializable(startDate);
        dest.writeSerializable(endDate);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeByte((byte) (downloaded ? 1 : 0));
        dest.writeInt(weight);
        dest.writeInt(action);
        dest.writeInt(placement);
        dest.writeString(imageUrl);
        dest.writeString(gotoUrl);
    }
    private void readFromParcel(Parcel in) {
        id = in.readInt();
        advertiser = in.readString();
        platform = in.readInt();
        startDate = (Date) in.readSerializable();
        endDate = (Date) in.readSerializable();
        active = in.readByte() != 0;
        downloaded = in.readByte() != 0;
        weight = in.readInt();
        action = in.readInt();
        placement = in.readInt();
        imageUrl = in.readString();
        gotoUrl = in.readString();
    }

    /**
     * createFromParcel goes through the Parcel constructor, which fills every field by calling
     * readFromParcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Advert newAdvert(Parcel in) {
            return new Advert(in);
        }
        public Advert[] newAdvertArray(int size) {
            return new Advert[size];
        }

        @Override public Object createFromParcel(Parcel in) {
            return newAdvert(in);
        }

        @Override public Object[] newArray(int size) {
            return newAdvertArray(size);
        }
    };

}
