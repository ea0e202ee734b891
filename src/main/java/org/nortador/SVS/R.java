package org.nortador.SVS;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
        public static final int navigation_drawer_width=0x7f060002;
    }
    public static final class drawable {
        public static final int drawer_shadow=0x7f020000;
        public static final int ic_algorithms_white=0x7f020001;
        public static final int ic_calculators_white=0x7f020002;
        public static final int ic_drawer=0x7f020003;
        public static final int ic_drugs_white=0x7f020004;
        public static final int ic_launcher=0x7f020005;
        public static final int ic_library_white=0x7f020006;
        public static final int ic_references_white=0x7f020007;
        public static final int ic_summary_white=0x7f020008;
        public static final int ic_trials_white=0x7f020009;
        public static final int ic_videos_white=0x7f02000a;
        public static final int numbereditem1=0x7f02000b;
        public static final int numbereditem10=0x7f02000c;
        public static final int numbereditem11=0x7f02000d;
        public static final int numbereditem2=0x7f02000e;
        public static final int numbereditem3=0x7f02000f;
        public static final int numbereditem4=0x7f020010;
        public static final int numbereditem5=0x7f020011;
        public static final int numbereditem6=0x7f020012;
        public static final int numbereditem7=0x7f020013;
        public static final int numbereditem8=0x7f020014;
        public static final int numbereditem9=0x7f020015;
    }
    public static final class id {
        public static final int action_about=0x7f0a000a;
        public static final int action_calculators=0x7f0a000b;
        public static final int container=0x7f0a0002;
        public static final int detailLabel=0x7f0a0008;
        public static final int drawer_layout=0x7f0a0001;
        public static final int imageView=0x7f0a0005;
        public static final int labelArea=0x7f0a0006;
        public static final int navigation_drawer=0x7f0a0003;
        public static final int search=0x7f0a0009;
        public static final int separator=0x7f0a0004;
        public static final int textLabel=0x7f0a0007;
        public static final int webview=0x7f0a0000;
    }
    public static final class layout {
        public static final int activity_about=0x7f030000;
        public static final int activity_about_extended=0x7f030001;
        public static final int activity_calculator=0x7f030002;
        public static final int activity_chapter=0x7f030003;
        public static final int activity_chapter_item=0x7f030004;
        public static final int activity_drug=0x7f030005;
        public static final int activity_guideline=0x7f030006;
        public static final int activity_main=0x7f030007;
        public static final int activity_trial=0x7f030008;
        public static final int fragment_guideline=0x7f030009;
        public static final int fragment_navigation_drawer=0x7f03000a;
        public static final int listview_heading=0x7f03000b;
        public static final int listview_item=0x7f03000c;
    }
    public static final class menu {
        public static final int calculator=0x7f090000;
        public static final int chapter=0x7f090001;
        public static final int drug=0x7f090002;
        public static final int global=0x7f090003;
        public static final int guideline=0x7f090004;
        public static final int main=0x7f090005;
        public static final int trial=0x7f090006;
    }
    public static final class raw {
        public static final int mdguidelineconfig=0x7f050000;
    }
    public static final class string {
        public static final int action_about=0x7f070013;
        public static final int action_calculators=0x7f070014;
        public static final int action_example=0x7f07000f;
        public static final int action_search=0x7f070011;
        public static final int action_settings=0x7f070010;
        public static final int app_name=0x7f070000;
        public static final int hello_world=0x7f070002;
        public static final int title_activity_about=0x7f070001;
        public static final int title_activity_about_extended=0x7f070012;
        public static final int title_activity_main=0x7f070003;
        public static final int title_activity_guideline=0x7f070004;
        public static final int title_section_videos=0x7f070005;
        public static final int title_section_summary=0x7f070006;
        public static final int title_section_calculators=0x7f070007;
        public static final int title_section_algorithms=0x7f070008;
        public static final int title_section_drugs=0x7f070009;
        public static final int title_section_trials=0x7f07000a;
        public static final int title_section_references=0x7f07000b;
        public static final int title_section_library=0x7f07000c;
        public static final int navigation_drawer_open=0x7f07000d;
        public static final int navigation_drawer_close=0x7f07000e;
        public static final int title_activity_chapter=0x7f070018;
        public static final int title_activity_chapter_item=0x7f07001e;
        public static final int title_activity_drug=0x7f070019;
        public static final int title_activity_trial=0x7f07001a;
        public static final int title_section1=0x7f07001b;
        public static final int title_section2=0x7f07001c;
        public static final int title_section3=0x7f07001d;
        public static final int search_hint=0x7f07001f;
        public static final int title_activity_calculator=0x7f070015;
        public static final int title_section_calculator=0x7f070016;
        public static final int title_section_information=0x7f070017;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
    public static final class xml {
        public static final int searchable=0x7f040000;
    }
}
