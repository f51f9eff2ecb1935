/*
 * Stand-in for the VerticalTabLayout library (no registry serves it), written from the app's
 * callers: a tab of a VerticalTabLayout and the title it shows.
 */
package q.rorbin.verticaltablayout.widget;

public interface ITabView {

    /**
     * This stub's ITabView declares only setTitle and TabTitle, whereas the library's ITabView
     * also declares icon and badge setters with their own builder classes.
     */
    ITabView setTitle(TabTitle title);

    class TabTitle {
        private final String mContent;
        private final int mColorSelected;
        private final int mColorNormal;
        private final int mTitleTextSize;

        private TabTitle(Builder builder) {
            mContent = builder.mContent;
            mColorSelected = builder.mColorSelected;
            mColorNormal = builder.mColorNormal;
            mTitleTextSize = builder.mTitleTextSize;
        }

        public String getContent() {
            return mContent;
        }

        public int getColorSelected() {
            return mColorSelected;
        }

        public int getColorNormal() {
            return mColorNormal;
        }

        /** In sp. */
        public int getTitleTextSize() {
            return mTitleTextSize;
        }

        public static class Builder {
            private String mContent = "";
            private int mColorSelected = 0xFFFF4081;
            private int mColorNormal = 0xFF757575;
            private int mTitleTextSize = 16;

            public Builder() {
            }

            public Builder setContent(String content) {
                mContent = content;
                return this;
            }

            public Builder setTextColor(int colorSelected, int colorNormal) {
                mColorSelected = colorSelected;
                mColorNormal = colorNormal;
                return this;
            }

            public Builder setTextSize(int sizeSp) {
                mTitleTextSize = sizeSp;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(this);
            }
        }
    }
}
