/*
 * Article list response: a wrapper around result entries, each of which can be stored with LitePal
 * and passed as a Parcelable along with its nested cover images. Both nested classes read their
 * Parcel fields in exactly the order writeToParcel writes them. A field added on one side must be
 * added at the same position on the other.
 */
package com.veldelor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.LitePalSupport;

import java.util.List;

public class ArticleListBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean extends LitePalSupport implements Parcelable {
        private int id;
        private String title;
        private String authorName;
        private int viewNumber;
        private String channelName;
        private int type;
        private String staticUrl;
        private List<CoverImagesBean> coverImages;

        /**
         * An explicit no-arg constructor is needed because the Parcel constructor removes the
         * implicit one, and LitePal creates instances through it.
         */
        public ResultBean() {
        }

        protected ResultBean(Parcel in) {
            id = in.readInt();
            title = in.readString();
            authorName = in.readString();
            viewNumber = in.readInt();
            channelName = in.readString();
            type = in.readInt();
            staticUrl = in.readString();
            // Reads the list written by writeTypedList using the matching CREATOR; a null list
            // round-trips as null.
            coverImages = in.createTypedArrayList(CoverImagesBean.CREATOR);
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthorName() {
            return authorName;
        }

        public int getViewNumber() {
            return viewNumber;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public int getType() {
            return type;
        }

        public String getStaticUrl() {
            return staticUrl;
        }

        public List<CoverImagesBean> getCoverImages() {
            return coverImages;
        }

        public void setCoverImages(List<CoverImagesBean> coverImages) {
            this.coverImages = coverImages;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(title);
            dest.writeString(authorName);
            dest.writeInt(viewNumber);
            dest.writeString(channelName);
            dest.writeInt(type);
            dest.writeString(staticUrl);
            // Must stay last to match the read order in the Parcel constructor.
            dest.writeTypedList(coverImages);
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written.
            return 0;
        }

        /**
         * Required by Parcelable so a ResultBean, or a typed list of them, can be rebuilt from a
         * Parcel.
         */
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

        public static class CoverImagesBean extends LitePalSupport implements Parcelable {
            private String src;
            private String title;

            /**
             * No-arg constructor kept for LitePal, since the Parcel constructor hides the default
             * one.
             */
            public CoverImagesBean() {
            }

            protected CoverImagesBean(Parcel in) {
                // Reads src then title, the same order writeToParcel uses.
                src = in.readString();
                title = in.readString();
            }

            public String getSrc() {
                return src;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(src);
                dest.writeString(title);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<CoverImagesBean> CREATOR = new Creator<CoverImagesBean>() {
                @Override
                public CoverImagesBean createFromParcel(Parcel in) {
                    return new CoverImagesBean(in);
                }

                @Override
                public CoverImagesBean[] newArray(int size) {
                    return new CoverImagesBean[size];
                }
            };
        }
    }
}
