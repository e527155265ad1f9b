/*
 * Channel list response whose entries hold a name and a display name. Each entry can be stored
 * with LitePal and passed as a Parcelable.
 */
package com.veldelor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.LitePalSupport;

import java.util.List;

public class ChannelBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean extends LitePalSupport implements Parcelable {
        private String name;
        private String displayName;

        /**
         * Needed for LitePal because the Parcel constructor removes the implicit no-arg one.
         */
        public ResultBean() {
        }

        protected ResultBean(Parcel in) {
            // The order name then displayName must match writeToParcel.
            name = in.readString();
            displayName = in.readString();
        }

        public String getName() {
            return name;
        }

        public String getDisplayName() {
            return displayName;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(displayName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ResultBean> CREATOR = new Creator<ResultBean>() {
            @Override
            public ResultBean createFromParcel(Parcel in) {
                return new ResultBean(in);
            }

            @Override
            public ResultBean[] newArray(int size) {
                return new ResultBean[size];
            }
        };
    }
}
