package com.jalvotix.product.rockfish;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int background=0x7f020001;
        public static final int backmainmenu=0x7f020002;
        public static final int bossfishr2le=0x7f020003;
        public static final int bossfishr2lm=0x7f020004;
        public static final int bossfishturn=0x7f020005;
        public static final int continuebt=0x7f020006;
        public static final int crown=0x7f020007;
        public static final int ground=0x7f020008;
        public static final int help=0x7f020009;
        public static final int help1=0x7f02000a;
        public static final int help2=0x7f02000b;
        public static final int help3=0x7f02000c;
        public static final int help4=0x7f02000d;
        public static final int ic_launcher=0x7f02000e;
        public static final int icon=0x7f02000f;
        public static final int image1=0x7f020010;
        public static final int image2=0x7f020011;
        public static final int image3=0x7f020012;
        public static final int image4=0x7f020013;
        public static final int image5=0x7f020014;
        public static final int image6=0x7f020015;
        public static final int image7=0x7f020016;
        public static final int infobar=0x7f020017;
        public static final int infofish=0x7f020018;
        public static final int penguinr2lm=0x7f020019;
        public static final int penguinturn=0x7f02001a;
        public static final int prize0=0x7f02001b;
        public static final int prize1=0x7f02001c;
        public static final int prize2=0x7f02001d;
        public static final int prize3=0x7f02001e;
        public static final int prize4=0x7f02001f;
        public static final int prize5=0x7f020020;
        public static final int prize6=0x7f020021;
        public static final int prize7=0x7f020022;
        public static final int prize8=0x7f020023;
        public static final int prizeg0=0x7f020024;
        public static final int prizeg1=0x7f020025;
        public static final int prizeg2=0x7f020026;
        public static final int prizeg3=0x7f020027;
        public static final int prizeg4=0x7f020028;
        public static final int prizeg5=0x7f020029;
        public static final int prizeg6=0x7f02002a;
        public static final int prizeg7=0x7f02002b;
        public static final int prizeg8=0x7f02002c;
        public static final int processback=0x7f02002d;
        public static final int processbackground=0x7f02002e;
        public static final int progress=0x7f02002f;
        public static final int quit=0x7f020030;
        public static final int rank=0x7f020031;
        public static final int river_bg=0x7f020032;
        public static final int river_bg0=0x7f020033;
        public static final int river_bg1=0x7f020034;
        public static final int river_bg2=0x7f020035;
        public static final int river_bg3=0x7f020036;
        public static final int river_bg4=0x7f020037;
        public static final int river_bg5=0x7f020038;
        public static final int river_bg6=0x7f020039;
        public static final int riverfishr2l=0x7f02003a;
        public static final int riverfishturn=0x7f02003b;
        public static final int sea_bg=0x7f02003c;
        public static final int sea_bg0=0x7f02003d;
        public static final int sea_bg1=0x7f02003e;
        public static final int sea_bg2=0x7f02003f;
        public static final int sea_bg3=0x7f020040;
        public static final int sea_bg4=0x7f020041;
        public static final int sea_bg5=0x7f020042;
        public static final int sea_bg6=0x7f020043;
        public static final int seafishr2l=0x7f020044;
        public static final int seafishturn=0x7f020045;
        public static final int shark1grownl=0x7f020046;
        public static final int shark1r2le=0x7f020047;
        public static final int shark1r2lm=0x7f020048;
        public static final int shark1turn=0x7f020049;
        public static final int shark2grownl=0x7f02004a;
        public static final int shark2r2le=0x7f02004b;
        public static final int shark2r2lm=0x7f02004c;
        public static final int shark2turn=0x7f02004d;
        public static final int shark3r2le=0x7f02004e;
        public static final int shark3r2lm=0x7f02004f;
        public static final int shark3turn=0x7f020050;
        public static final int spole_bg=0x7f020051;
        public static final int spole_bg0=0x7f020052;
        public static final int spole_bg1=0x7f020053;
        public static final int spole_bg2=0x7f020054;
        public static final int spole_bg3=0x7f020055;
        public static final int spole_bg4=0x7f020056;
        public static final int spole_bg5=0x7f020057;
        public static final int spole_bg6=0x7f020058;
        public static final int spole_bgo0=0x7f020059;
        public static final int spole_bgo1=0x7f02005a;
        public static final int spole_bgo2=0x7f02005b;
        public static final int spole_bgo3=0x7f02005c;
        public static final int spole_bgo4=0x7f02005d;
        public static final int spole_bgo5=0x7f02005e;
        public static final int spole_bgo6=0x7f02005f;
        public static final int start=0x7f020060;
        public static final int startbt=0x7f020061;
        public static final int startupbg=0x7f020062;
        public static final int x1=0x7f020063;
        public static final int x2=0x7f020064;
        public static final int y1=0x7f020065;
        public static final int y2=0x7f020066;
    }
    public static final class id {
        public static final int AL_Startup=0x7f050003;
        public static final int Bt_StarLoad_Startup=0x7f050006;
        public static final int Iv_Startup=0x7f050004;
        public static final int Ll_Startup=0x7f050002;
        public static final int Mybutton=0x7f050007;
        public static final int Pb_Startup=0x7f050005;
        public static final int clickme=0x7f050001;
        public static final int main=0x7f050000;
    }
    public static final class layout {
        public static final int mail=0x7f030000;
        public static final int startup=0x7f030001;
    }
    public static final class string {
        public static final int BT_Startup_StartGame=0x7f040004;
        public static final int Bt_Startup_Continue=0x7f040003;
        public static final int Bt_Startup_NewGame=0x7f040002;
        public static final int Tv_Startup_Gamerank=0x7f040001;
        public static final int app_name=0x7f040000;
        public static final int clickme=0x7f040006;
        public static final int helpinfo=0x7f040005;
    }
}
