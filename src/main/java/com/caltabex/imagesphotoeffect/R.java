package com.caltabex.imagesphotoeffect;

public final class R {
    public static final class anim {
        public static final int movedownback=0x7f040000;
        public static final int moveleft=0x7f040001;
        public static final int moveright=0x7f040002;
        public static final int moveupback=0x7f040003;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int apptitle=0x7f020000;
        public static final int back=0x7f020001;
        public static final int background=0x7f020002;
        public static final int backselector=0x7f020003;
        public static final int cam=0x7f020004;
        public static final int cam1=0x7f020005;
        public static final int cameraselector=0x7f020006;
        public static final int customseek=0x7f020007;
        public static final int doneselector=0x7f020008;
        public static final int editeffect=0x7f020009;
        public static final int editeffect1=0x7f02000a;
        public static final int editeffectselector=0x7f02000b;
        public static final int eraser1=0x7f02000c;
        public static final int eraserselected=0x7f02000d;
        public static final int freehand=0x7f02000e;
        public static final int freeheandselected=0x7f02000f;
        public static final int gallery=0x7f020010;
        public static final int gallery1=0x7f020011;
        public static final int galselector=0x7f020012;
        public static final int homeicon=0x7f020013;
        public static final int icon=0x7f020014;
        public static final int leftbar=0x7f020015;
        public static final int mask=0x7f020016;
        public static final int mask2=0x7f020017;
        public static final int ok=0x7f020018;
        public static final int okselected=0x7f020019;
        public static final int reset=0x7f02001a;
        public static final int resetselector=0x7f02001b;
        public static final int rotateccw=0x7f02001c;
        public static final int rotateccwselected=0x7f02001d;
        public static final int rotatecw=0x7f02001e;
        public static final int rotatecwselected=0x7f02001f;
        public static final int save=0x7f020020;
        public static final int saveselected=0x7f020021;
        public static final int saveselector=0x7f020022;
        public static final int seekbar=0x7f020023;
        public static final int share=0x7f020024;
        public static final int shareselected=0x7f020025;
        public static final int shareselector=0x7f020026;
        public static final int zoomin=0x7f020027;
        public static final int zoominselected=0x7f020028;
        public static final int zoomout=0x7f020029;
        public static final int zoomoutselected=0x7f02002a;
    }
    public static final class id {
        public static final int animLayout=0x7f080011;
        public static final int animSeekbar=0x7f080013;
        public static final int animViewHolder=0x7f080012;
        public static final int btnHolder=0x7f08000a;
        public static final int button1=0x7f08001a;
        public static final int button2=0x7f08001b;
        public static final int dn=0x7f080009;
        public static final int doneBtn=0x7f080002;
        public static final int editBtn=0x7f080004;
        public static final int face=0x7f080001;
        public static final int finish=0x7f080015;
        public static final int funnyFace=0x7f080018;
        public static final int funnyText=0x7f080019;
        public static final int grow=0x7f08000b;
        public static final int home=0x7f080006;
        public static final int imageHolder=0x7f080000;
        public static final int leftcorner=0x7f080003;
        public static final int move=0x7f08000f;
        public static final int rate=0x7f080016;
        public static final int remove=0x7f080008;
        public static final int seekBar=0x7f080010;
        public static final int setting=0x7f080007;
        public static final int shrink=0x7f08000c;
        public static final int startAppBanner=0x7f080017;
        public static final int topbtnHolder=0x7f080005;
        public static final int twirl=0x7f08000d;
        public static final int twirlcw=0x7f08000e;
        public static final int txt_dia=0x7f080014;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int all_layout=0x7f030001;
        public static final int dialog=0x7f030002;
        public static final int main_layout=0x7f030003;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
