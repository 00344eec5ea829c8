package ly.img.android.pesdk.assets.frame.basic;

public final class R {
    /**
     * Resource IDs for the four basic frames. Each frame has nine drawables: four edges, four corners
     * and a thumb. So art_decor, black_passepartout, dia and wood_passepartout fill 36 consecutive
     * IDs, 0x7f080287 to 0x7f0802aa. The fields are static but not final, so they are not compile-time
     * constants and cannot serve as switch case labels.
     */
    public static final class drawable {
        public static int imgly_frame_art_decor_bottom=0x7f080287;
        public static int imgly_frame_art_decor_bottom_left=0x7f080288;
        public static int imgly_frame_art_decor_bottom_right=0x7f080289;
        public static int imgly_frame_art_decor_left=0x7f08028a;
        public static int imgly_frame_art_decor_right=0x7f08028b;
        /**
         * The thumb sits among the eight border pieces that share its prefix, in alphabetical order.
         */
        public static int imgly_frame_art_decor_thumb=0x7f08028c;
        public static int imgly_frame_art_decor_top=0x7f08028d;
        public static int imgly_frame_art_decor_top_left=0x7f08028e;
        public static int imgly_frame_art_decor_top_right=0x7f08028f;
        public static int imgly_frame_black_passepartout_bottom=0x7f080290;
        public static int imgly_frame_black_passepartout_bottom_left=0x7f080291;
        public static int imgly_frame_black_passepartout_bottom_right=0x7f080292;
        public static int imgly_frame_black_passepartout_left=0x7f080293;
        public static int imgly_frame_black_passepartout_right=0x7f080294;
        public static int imgly_frame_black_passepartout_thumb=0x7f080295;
        public static int imgly_frame_black_passepartout_top=0x7f080296;
        public static int imgly_frame_black_passepartout_top_left=0x7f080297;
        public static int imgly_frame_black_passepartout_top_right=0x7f080298;
        public static int imgly_frame_dia_bottom=0x7f080299;
        public static int imgly_frame_dia_bottom_left=0x7f08029a;
        public static int imgly_frame_dia_bottom_right=0x7f08029b;
        public static int imgly_frame_dia_left=0x7f08029c;
        public static int imgly_frame_dia_right=0x7f08029d;
        public static int imgly_frame_dia_thumb=0x7f08029e;
        public static int imgly_frame_dia_top=0x7f08029f;
        public static int imgly_frame_dia_top_left=0x7f0802a0;
        public static int imgly_frame_dia_top_right=0x7f0802a1;
        public static int imgly_frame_wood_passepartout_bottom=0x7f0802a2;
        public static int imgly_frame_wood_passepartout_bottom_left=0x7f0802a3;
        public static int imgly_frame_wood_passepartout_bottom_right=0x7f0802a4;
        public static int imgly_frame_wood_passepartout_left=0x7f0802a5;
        public static int imgly_frame_wood_passepartout_right=0x7f0802a6;
        public static int imgly_frame_wood_passepartout_thumb=0x7f0802a7;
        public static int imgly_frame_wood_passepartout_top=0x7f0802a8;
        public static int imgly_frame_wood_passepartout_top_left=0x7f0802a9;
        public static int imgly_frame_wood_passepartout_top_right=0x7f0802aa;
    }

    /**
     * Display names for the four frames, plus the label of the no-frame button.
     */
    public static final class string {
        public static int pesdk_frame_asset_artDecor=0x7f130356;
        public static int pesdk_frame_asset_blackPassepartout=0x7f130357;
        public static int pesdk_frame_asset_dia=0x7f130358;
        public static int pesdk_frame_asset_woodPassepartout=0x7f130359;
        public static int pesdk_frame_button_none=0x7f13035b;
    }
}
