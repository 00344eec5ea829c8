/*
 * Hosts two system photo-picker launchers, one for a single item and one for several, and hands
 * each pick to a callback. Each open call stores its callback and then launches, and the result
 * lambda calls whichever callback is stored at that moment.
 */
package wix.com.mediamanager.newupload

import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

class PhotoPickerFragment(private val multiSelectLimit: Int? = null) : Fragment() {

    private var callback: ((Uri?) -> Unit)? = null
    private var callbackMultiple: ((List<Uri>) -> Unit)? = null

    /**
     * Both launchers are registered while the fragment is being constructed, as the Activity
     * Result API requires.
     */
    private val pickMedia = registerForActivityResult(ActivityResultContracts.PickVisualMedia()
    ) { uri ->
        callback?.invoke(uri)
    }

    private val pickMultipleMedia = registerForActivityResult(createMultipleVisualMediaPicker()) { uris ->
        if (uris.isNotEmpty()) {
            callbackMultiple?.invoke(uris)
        } else {
            callbackMultiple?.invoke(emptyList())
        }
    }

    /**
     * Maps the limit as follows: null, 0 or a negative value uses the default picker, 1 becomes 2,
     * and for example 5 stays 5.
     */
    fun createMultipleVisualMediaPicker(): ActivityResultContracts.PickMultipleVisualMedia {
        return if (multiSelectLimit != null && multiSelectLimit >= 1) {
            if (multiSelectLimit == 1) {
                ActivityResultContracts.PickMultipleVisualMedia(2)
            } else {
                ActivityResultContracts.PickMultipleVisualMedia(multiSelectLimit)
            }
        } else {
            ActivityResultContracts.PickMultipleVisualMedia()
        }
    }

    /**
     * A later call replaces the stored callback, so only the most recent caller receives the
     * result.
     */
    fun openPicker(mediaType: ActivityResultContracts.PickVisualMedia.VisualMediaType, cb: (Uri?) -> Unit) {
        this.callback = cb
        pickMedia.launch(PickVisualMediaRequest(mediaType))
    }


    fun openMultiplePicker(mediaType: ActivityResultContracts.PickVisualMedia.VisualMediaType, cb: (List<Uri>) -> Unit) {
        this.callbackMultiple = cb
        pickMultipleMedia.launch(PickVisualMediaRequest(mediaType))
    }
}
