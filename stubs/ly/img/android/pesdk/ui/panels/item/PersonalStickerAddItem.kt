// Stand-in for the photo editor SDK (ly.img.android), which no registry here serves: only what this app calls.
package ly.img.android.pesdk.ui.panels.item

/** The button that adds a sticker of the user's own. */
class PersonalStickerAddItem
