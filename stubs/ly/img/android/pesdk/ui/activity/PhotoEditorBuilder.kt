// Stand-in for the photo editor SDK (ly.img.android), which no registry here serves: only what this app calls.
package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.content.Intent
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings

/** Starts the editor activity for a result with the source and output of the settings. */
class PhotoEditorBuilder(activity: Activity, activityClass: Class<out Activity>) {
    companion object {
        const val EXTRA_OUTPUT_URI = "ly.img.android.OUTPUT_URI"
    }

    private val intent = Intent(activity, activityClass)

    /**
     * Copies only the two URIs, read at this call; the real builder passes the whole settings list
     * to the editor.
     */
    fun setSettingsList(settingsList: PhotoEditorSettingsList): PhotoEditorBuilder {
        intent.putExtra(EditorSDKResult.EXTRA_SOURCE_URI, settingsList.getSettingsModel(LoadSettings::class.java).source)
        intent.putExtra(EXTRA_OUTPUT_URI, settingsList.getSettingsModel(PhotoEditorSaveSettings::class.java).outputUri)
        return this
    }

    fun startActivityForResult(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(intent, requestCode)
    }
}
