/*
 * Edits one post on the paired site: a new one, or an existing one when the arguments carry its
 * type and id. The fields are built in code, and load then fetches the site's types, categories
 * and tags, plus the post when editing, to fill them. Every save rebuilds draft from the fields
 * through copyDraft, uploads a newly picked image first if there is one, and hands the fragment to
 * savePublish. After the first successful save of a new post, editing holds that post, so later
 * saves go to it and its type can no longer change.
 */
package com.talmetec.plugin.calendar.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.talmetec.R
import com.talmetec.databinding.FragmentPublishBinding
import com.talmetec.plugin.calendar.nw.LedgerWebBridge
import com.talmetec.plugin.calendar.nw.WPPublish
import dagger.hilt.android.AndroidEntryPoint
import java.io.ByteArrayOutputStream
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The WordPress editor for the paired site: a new post (of a type the site has) or an existing
 * one ([ARG_TYPE], [ARG_ID]), with its title, text, categories and tags; a picture from the
 * gallery goes up as its featured image; saved as a draft, or published (updated when it was).
 */
@AndroidEntryPoint
class PublishFragment @Inject constructor() : Hilt_PublishFragment() {

    override val view: Int = R.layout.fragment_publish

    lateinit var binding: FragmentPublishBinding

    /** The post as the editor holds it now; rebuilt from the fields before each save. */
    var draft = WPPublish.Draft(title = "", html = "", status = "draft")

    /** The post being edited; null for a new one. */
    var editing: WPPublish.WpPost? = null

    /** The picked featured image, not yet uploaded; [mediaId] once it is. */
    var image: Bitmap? = null
    /**
     * Zero means no image has been uploaded; a new gallery pick resets it so that the next save
     * uploads that image.
     */
    private var mediaId = 0

    private lateinit var title: EditText
    private lateinit var body: EditText
    private lateinit var type: TextView
    private lateinit var preview: ImageView
    /**
     * The site's content types, filled by load; until then the list is empty, which keeps the type
     * chooser from opening.
     */
    private var types: List<WPPublish.PostType> = emptyList()
    /**
     * Each category is paired with its checkbox; copyDraft reads the ones that are checked.
     */
    private var categories: List<Pair<WPPublish.Term, CheckBox>> = emptyList()
    private var tags: List<Pair<WPPublish.Term, CheckBox>> = emptyList()

    private fun cfg(): LedgerWebBridge.Config = LedgerWebBridge.config(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentPublishBinding.bind(view)
        val c = binding.publishContainer
        type = TextView(requireContext()).apply { text = "Type: posts"; setPadding(0, 8, 0, 8); setOnClickListener { chooseType() } }
        title = EditText(requireContext()).apply { hint = "Title" }
        body = EditText(requireContext()).apply { hint = "Text"; minLines = 8 }
        preview = ImageView(requireContext())
        val pick = TextView(requireContext()).apply { text = "🖼 Featured image…"; setPadding(0, 16, 0, 16); setOnClickListener { pickImage() } }
        val saveDraft = TextView(requireContext()).apply { text = "Save as draft"; setPadding(0, 16, 0, 16); setOnClickListener { save("draft") } }
        // The fixed controls come first, and load appends the category and tag sections below
        // them.
        listOf(type, title, body, pick, preview, saveDraft).forEach { c.addView(it) }
        binding.publishAction.setOnClickListener { save("publish") }
        binding.publishClose.setOnClickListener { requireActivity().onBackPressed() }
        load()
    }

    /** Loads the site's types, categories and tags, and the post when one is being edited. */
    private fun load() {
        val args = arguments
        lifecycleScope.launch {
            val cfg = cfg()
            // Without a paired site nothing is fetched and the fields stay empty.
            if (!cfg.ready) return@launch showMessage("No site paired", binding.root)
            val ctx = requireContext()
            runCatching {
                val (cats, tagList) = withContext(Dispatchers.IO) {
                    // types is assigned on the IO dispatcher, while categories and tags come back
                    // together as a pair.
                    types = loadPostTypes(ctx, cfg)
                    loadCategories(ctx, cfg) to loadTags(ctx, cfg)
                }
                categories = terms("Categories", cats)
                tags = terms("Tags", tagList)
                // Only the id key decides whether a post is being edited; a missing type argument
                // falls back to posts.
                if (args != null && args.containsKey(ARG_ID)) {
                    val post = withContext(Dispatchers.IO) {
                        loadPost(ctx, args.getString(ARG_TYPE, "posts"), args.getInt(ARG_ID), cfg)
                    }
                    editing = post
                    // Keeps the post's current featured image, so saving doesn't upload a new one
                    // unless one is picked.
                    mediaId = post.featuredMediaId
                    draft = WPPublish.Draft(post.id, post.title, post.html, post.status, post.tags, post.featuredMediaId, type = post.type)
                    title.setText(post.title)
                    body.setText(post.html)
                    categories.forEach { (t, box) -> box.isChecked = t.id in post.categories }
                    tags.forEach { (t, box) -> box.isChecked = t.id in post.tags }
                    binding.publishHeaderTitle.text = "Edit"
                    // A post that is already published offers Update, and a draft offers Publish.
                    binding.publishAction.text = if (post.status == "publish") "Update" else "Publish"
                }
                render()
            }.onFailure { showMessage(it.message ?: "The site can't be read", binding.root) }
        }
    }

    private fun terms(label: String, list: List<WPPublish.Term>): List<Pair<WPPublish.Term, CheckBox>> {
        // The heading is left out for an empty list, but an empty row is still added.
        if (list.isNotEmpty()) binding.publishContainer.addView(TextView(requireContext()).apply { text = label })
        val row = LinearLayout(requireContext()).also { binding.publishContainer.addView(it) }
        return list.map { t -> t to CheckBox(requireContext()).apply { text = t.name; row.addView(this) } }
    }

    /** Shows the post's type and the picked image. */
    fun render() {
        type.text = "Type: ${draft.type}"
        // A null image leaves the preview as it was.
        image?.let { preview.setImageBitmap(it) }
    }

    private fun chooseType() {
        // The type of an existing post can't be changed, and there is nothing to choose before the
        // types have loaded.
        if (editing != null || types.isEmpty()) return
        showModal(androidx.appcompat.app.AlertDialog.Builder(requireContext()).setTitle("Type")
            .setItems(types.map { it.name }.toTypedArray()) { _, i -> draft = copyDraft(draft.status, types[i].restBase); render() }.create())
    }

    private fun pickImage() {
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_IMAGE)
    }

    @Deprecated("The platform's fragment result")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val uri = data?.data
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK && uri != null) {
            // Cleared before the new image arrives, so the next save uploads it instead of reusing
            // the old media id.
            mediaId = 0
            lifecycleScope.launch { loadGalleryImage(this@PublishFragment, requireContext(), uri) }
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * A blank title is saved as Untitled, and editing's id, which is null for a new post, carries
     * into the draft.
     */
    private fun copyDraft(status: String, type: String = draft.type) = WPPublish.Draft(
        editing?.id, title.text.toString().ifBlank { "Untitled" }, body.text.toString(), status,
        tags.filter { it.second.isChecked }.map { it.first.id }, mediaId, type = type,
        categories = categories.filter { it.second.isChecked }.map { it.first.id })

    /** Uploads a newly picked image, then saves the post with [status] ("draft" or "publish"). */
    private fun save(status: String) {
        lifecycleScope.launch {
            val cfg = cfg()
            val ctx = requireContext()
            draft = copyDraft(status)
            // An image is encoded only when one was picked and not yet uploaded. PNG is lossless,
            // so the quality value of 100 is ignored.
            val png = image?.takeIf { mediaId == 0 }?.let { bmp ->
                ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
            }
            if (png != null) {
                mediaId = withContext(Dispatchers.IO) { uploadPublishMedia(ctx, png, this@PublishFragment, cfg) }
                // An upload result of 0 means the site refused the image, and the save stops
                // before the post is sent.
                if (mediaId == 0) return@launch showMessage("The image was refused", binding.root)
                // Rebuilt so that the draft carries the new media id.
                draft = copyDraft(status)
            }
            val result = withContext(Dispatchers.IO) { savePublish(ctx, this@PublishFragment, cfg) }
            if (!isAdded) return@launch
            if (!result.ok) return@launch showMessage(result.error ?: "WordPress refused it", binding.root)
            if (editing == null && result.id != null) {
                // Reads the saved post back; if that fails, a post is assembled from the draft and
                // the save result.
                editing = runCatching {
                    withContext(Dispatchers.IO) { loadPost(ctx, draft.type, result.id.toInt(), cfg) }
                }.getOrNull() ?: WPPublish.WpPost(result.id, draft.type, draft.title, draft.html, status, "", result.link.orEmpty(), draft.featuredMediaId, draft.categories, draft.tags)
            }
            showMessage(if (status == "publish") "Published" else "Draft saved", binding.root)
            // After a successful save the button offers Update for a published post and Publish
            // for a draft.
            binding.publishAction.text = if (status == "publish") "Update" else "Publish"
        }
    }

    companion object {
        const val ARG_TYPE = "type"
        const val ARG_ID = "id"
        /**
         * The request code that identifies the gallery pick in onActivityResult.
         */
        private const val REQUEST_IMAGE = 4712
    }
}
