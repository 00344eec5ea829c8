// Stand-in for the photo editor SDK (ly.img.android), which no registry here serves: only what this app calls.
package ly.img.android.pesdk

/** The editor's settings, one model of each type, made on first use. */
class PhotoEditorSettingsList(private val withDefaults: Boolean) {
    private val models = HashMap<Class<*>, Any>()

    fun <T : Any> getSettingsModel(type: Class<T>): T =
        type.cast(models.getOrPut(type) { type.getDeclaredConstructor().newInstance() })!!
}
