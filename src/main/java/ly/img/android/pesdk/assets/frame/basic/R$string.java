package ly.img.android.pesdk.assets.frame.basic;

/**
 * Display names for the four frames, plus the label of the no-frame button.
 */
public final class R$string {
    public static int pesdk_frame_asset_artDecor=0x7f130356;
    public static int pesdk_frame_asset_blackPassepartout=0x7f130357;
    public static int pesdk_frame_asset_dia=0x7f130358;
    public static int pesdk_frame_asset_woodPassepartout=0x7f130359;
    public static int pesdk_frame_button_none=0x7f13035b;
}
