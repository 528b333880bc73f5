// Stand-in for the hover library (io.mattcarroll.hover, a fork; not served): a menu of sections, each with
// its floating tab view, its content and its preview message view.
package io.mattcarroll.hover;

import android.view.View;

import java.util.List;

public abstract class HoverMenu {
    public abstract String getId();

    public abstract int getSectionCount();

    public abstract Section getSection(int index);

    public abstract Section getSection(SectionId sectionId);

    public abstract List<Section> getSections();

    public static class SectionId {
        private final String id;

        public SectionId(String id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public static class Section {
        private final SectionId id;
        private final View tabView;
        private final Content content;
        private final View messageView;

        public Section(SectionId id, View tabView, Content content, View messageView) {
            this.id = id;
            this.tabView = tabView;
            this.content = content;
            this.messageView = messageView;
        }

        public SectionId getId() {
            return id;
        }

        public View getTabView() {
            return tabView;
        }

        public Content getContent() {
            return content;
        }

        public View getMessageView() {
            return messageView;
        }
    }
}
