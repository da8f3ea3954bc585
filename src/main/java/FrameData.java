/*
 * Parcelable model with no fields: nothing is read or written, so every round trip through a
 * Parcel yields a new, empty FrameData.
 */
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 프레임 데이터 모델
 */

public class FrameData implements Parcelable {

    // Parcelable
    protected FrameData(Parcel in) {
    }

    /**
     * The Parcel machinery uses CREATOR to rebuild single instances and arrays.
     */
    public static final Creator<FrameData> CREATOR = new Creator<FrameData>() {
        @Override
        public FrameData createFromParcel(Parcel in) {
            return new FrameData(in);
        }

        @Override
        public FrameData[] newArray(int size) {
            return new FrameData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

}
