package ly.img.android.pesdk.assets.overlay.basic;

public final class R {
    /**
     * There are six overlays. Each full image is followed by its _thumb at the next ID, for example
     * golden at 0x7f0803d0 and golden_thumb at 0x7f0803d1.
     */
    public static final class drawable {
        public static int imgly_overlay_golden=0x7f0803d0;
        public static int imgly_overlay_golden_thumb=0x7f0803d1;
        public static int imgly_overlay_lightleak1=0x7f0803d2;
        public static int imgly_overlay_lightleak1_thumb=0x7f0803d3;
        public static int imgly_overlay_mosaic=0x7f0803d4;
        public static int imgly_overlay_mosaic_thumb=0x7f0803d5;
        public static int imgly_overlay_paper=0x7f0803d6;
        public static int imgly_overlay_paper_thumb=0x7f0803d7;
        public static int imgly_overlay_rain=0x7f0803d8;
        public static int imgly_overlay_rain_thumb=0x7f0803d9;
        public static int imgly_overlay_vintage=0x7f0803da;
        public static int imgly_overlay_vintage_thumb=0x7f0803db;
    }
}
