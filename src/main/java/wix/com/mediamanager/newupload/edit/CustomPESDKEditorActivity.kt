package wix.com.mediamanager.newupload.edit

import ly.img.android.pesdk.ui.activity.PhotoEditorActivity

/** The app's photo editor screen. */
class CustomPESDKEditorActivity : PhotoEditorActivity()
