/*
 * Keeps a vertical stack of text boxes and picture blocks inside a scroll view and turns it to and
 * from a list of EditData blocks. insertImage and each picture's delete button change the stack,
 * initHistoryData rebuilds it from saved KnowPraseData items, and buildEditData reads it back top
 * to bottom. The state they share is allLayout, the scroll view's one child, and lastFocusEdit,
 * which each text box taking focus, each insert, merge and rebuild updates so that the next
 * picture lands in the box the user last used. Each picture block carries its EditData as its view
 * tag, and that is how buildEditData and the delete handler find it.
 */
package com.torbeto.dianniu.xrichtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.data.KnowImageData;
import com.torbeto.dianniu.data.KnowPraseData;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.JsonUtil;
import com.torbeto.dianniu.utils.Utils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 图文编辑器：由上而下排列的文字块和图片块。图片插入在当前输入框的光标处，把输入框分成前后两段；
 * 删除图片时前后两段文字合并。排列总是 文字 (图片 文字)*
 */
public class RichTextEditor extends ScrollView {

    /**
     * One block of the editor: text (inputStr) or a picture (imagePath, with the uploaded
     * name and the picture's original size).
     */
    public static class EditData {
        /**
         * Set only for text blocks; picture blocks leave it null, which is how a reader of
         * buildEditData's list can tell the two kinds apart.
         */
        public String inputStr;
        /**
         * For an inserted picture, the path of the editor's scaled cache copy; for one loaded by
         * initHistoryData, the full download URL. Both image listeners receive this value.
         */
        public String imagePath;
        /**
         * For inserted pictures, the caller's name, which also names the cache file; for history
         * pictures, the server's image value before any URL prefix.
         */
        public String uploadName;
        /**
         * Pixel size of the source before scaling, read by a bounds-only decode, or imgWidth and
         * imgHeight from the saved marker.
         */
        public int bitmapWidht;
        public int bitmapHeight;
    }

    /**
     * Receives EditData.imagePath of the tapped picture, so either a cache path or a URL.
     */
    public interface OnRtImageClickListener {
        void onRtImageClick(String imagePath);
    }

    /**
     * Called after a picture block has been removed, with the same path or URL.
     */
    public interface OnRtImageDeleteListener {
        void onRtImageDelete(String imagePath);
    }

    /**
     * removeImageBlock relies on every picture block having a text box directly above and below it
     * in this layout.
     */
    private LinearLayout allLayout;
    /**
     * Not null after construction; insertImage still falls back to the bottom box if this one is
     * no longer in allLayout.
     */
    private EditText lastFocusEdit;
    private OnRtImageClickListener onRtImageClickListener;
    private OnRtImageDeleteListener onRtImageDeleteListener;
    /**
     * 10dp converted to pixels, applied to all four sides of every text box.
     */
    private final int padding;

    /**
     * Starts with one empty text box. Only this first box gets the hint; boxes made later by
     * inserts or by initHistoryData have none.
     */
    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        padding = Utils.dip2px(context, 10);
        allLayout = new LinearLayout(context);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        addView(allLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        EditText first = createEditText("");
        first.setHint(R.string.rich_text_editor_hint);
        allLayout.addView(first);
        lastFocusEdit = first;
    }

    public void setOnRtImageClickListener(OnRtImageClickListener listener) {
        onRtImageClickListener = listener;
    }

    public void setOnRtImageDeleteListener(OnRtImageDeleteListener listener) {
        onRtImageDeleteListener = listener;
    }

    /**
     * The text box that last had the focus; new text such as "@name" goes in there.
     */
    public EditText getFocusEditText() {
        return lastFocusEdit;
    }

    /**
     * Inserts the picture at imagePath at the cursor, scaled to width. The editor keeps its own
     * scaled copy, so deleting the block later never touches the original file.
     */
    public void insertImage(String imagePath, int width, String uploadName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // The first decode reads only the size, so a file that is not a readable image returns
        // here and nothing is inserted.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return;
        }
        EditData data = new EditData();
        data.uploadName = uploadName;
        data.bitmapWidht = options.outWidth;
        data.bitmapHeight = options.outHeight;
        // A width of zero or less means the source width is kept.
        if (width <= 0) {
            width = options.outWidth;
        }
        options.inJustDecodeBounds = false;
        // The sample size is the whole-number ratio, so the decode never comes out narrower than
        // the target. Example: a 2500px source and width 1000 give 2, a decode about 1250px wide,
        // which createScaledBitmap then brings to 1000. A 500px source gives 0, raised to 1, and
        // is scaled up. The decoder may round a value down to a power of two, which only makes the
        // decode larger.
        options.inSampleSize = Math.max(1, options.outWidth / width);
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return;
        }
        // Height keeps the decoded bitmap's aspect ratio in integer maths: 1250x900 scaled to
        // width 1000 gives 900*1000/1250 = 720.
        bitmap = Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
        // The block shows the scaled bitmap directly; imagePath names the cache copy, not the file
        // passed in.
        data.imagePath = saveCopy(bitmap, uploadName);

        // Splits the focused text box at the cursor: the text after it moves below the picture.
        EditText edit = lastFocusEdit;
        // If the remembered box has been removed, the bottom box is used. The bottom child is
        // always a text box.
        if (allLayout.indexOfChild(edit) < 0) {
            edit = (EditText) allLayout.getChildAt(allLayout.getChildCount() - 1);
        }
        Editable text = edit.getText();
        int cursor = edit.getSelectionStart();
        // getSelectionStart gives -1 when there is no selection. That value, or one past the end,
        // puts the picture after all of the box's text.
        if (cursor < 0 || cursor > text.length()) {
            cursor = text.length();
        }
        // The tail is copied before it is deleted. Editable.subSequence keeps spans, so coloured
        // @names move with the text.
        CharSequence after = text.subSequence(cursor, text.length());
        text.delete(cursor, text.length());
        int index = allLayout.indexOfChild(edit);
        View imageBlock = createImageBlock(data);
        ((ImageView) imageBlock.findViewById(R.id.rich_text_editor_image)).setImageBitmap(bitmap);
        // The picture goes directly below the split box, and the tail goes into a new box below
        // the picture. This keeps text on both sides of the picture. Focus and the cursor move to
        // the start of that new box.
        allLayout.addView(imageBlock, index + 1);
        EditText next = createEditText(after);
        allLayout.addView(next, index + 2);
        next.requestFocus();
        next.setSelection(0);
        lastFocusEdit = next;
    }

    /**
     * Replaces the content with saved blocks: type 1 text (its "@name"s from noticeJson
     * coloured), type 2 an image marker {"image":..,"imgWidth":..,"imgHeight":..} loaded from the
     * server.
     */
    public void initHistoryData(List<KnowPraseData> list) {
        // This also removes the hinted first box; the new leading box has no hint.
        allLayout.removeAllViews();
        EditText current = createEditText("");
        allLayout.addView(current);
        for (KnowPraseData item : list) {
            // Type 2 is a picture. Any other type with content is text appended to the current
            // box, so consecutive text items merge into one box until the next picture.
            if (item.type == 2) {
                KnowImageData image = JsonUtil.toObject(item.content, KnowImageData.class);
                // A marker that fails to parse or has no image name is skipped, so the text around
                // it ends up in one box.
                if (image == null || TextUtils.isEmpty(image.image)) {
                    continue;
                }
                // A value containing http in any letter case is used as a full URL; any other
                // value is a name and gets GlobalContext.cdndownUrl in front.
                String url = image.image.toLowerCase().contains("http") ? image.image
                        : GlobalContext.cdndownUrl + image.image;
                EditData data = new EditData();
                data.imagePath = url;
                data.uploadName = image.image;
                data.bitmapWidht = image.imgWidth;
                data.bitmapHeight = image.imgHeight;
                View imageBlock = createImageBlock(data);
                Glide.with(getContext()).load(url)
                        .into((ImageView) imageBlock.findViewById(R.id.rich_text_editor_image));
                allLayout.addView(imageBlock);
                // A fresh box after each picture keeps the alternation and collects the text that
                // follows.
                current = createEditText("");
                allLayout.addView(current);
            } else if (item.content != null) {
                current.append(markNotices(item.content, item.noticeJson));
            }
        }
        // The bottom box becomes the insert target, so the next insertImage splits it unless the
        // user focuses another box first.
        lastFocusEdit = current;
    }

    /**
     * The blocks from top to bottom.
     */
    public List<EditData> buildEditData() {
        // Each text box yields a new EditData holding its plain text only; toString drops the
        // colour spans. Each picture block yields the very EditData object it was tagged with.
        List<EditData> dataList = new ArrayList<EditData>();
        for (int i = 0; i < allLayout.getChildCount(); i++) {
            View child = allLayout.getChildAt(i);
            if (child instanceof EditText) {
                EditData data = new EditData();
                data.inputStr = ((EditText) child).getText().toString();
                dataList.add(data);
            } else if (child.getTag() instanceof EditData) {
                dataList.add((EditData) child.getTag());
            }
        }
        return dataList;
    }

    /**
     * Builds a borderless, top-left aligned 16sp box. Its focus listener is what keeps
     * lastFocusEdit on the box the user last focused. Losing focus changes nothing, so the field
     * still names that box after focus moves to another view.
     */
    private EditText createEditText(CharSequence text) {
        final EditText editText = new EditText(getContext());
        editText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setGravity(Gravity.TOP | Gravity.LEFT);
        editText.setPadding(padding, padding, padding, padding);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        editText.setText(text);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lastFocusEdit = editText;
                }
            }
        });
        return editText;
    }

    private View createImageBlock(final EditData data) {
        // The tag lets buildEditData return this block's data. Both click listeners close over the
        // same EditData object.
        final View block = inflate(getContext(), R.layout.rich_text_editor_image, null);
        block.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        block.setTag(data);
        block.findViewById(R.id.rich_text_editor_image).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRtImageClickListener != null) {
                    onRtImageClickListener.onRtImageClick(data.imagePath);
                }
            }
        });
        block.findViewById(R.id.rich_text_editor_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImageBlock(block, data);
            }
        });
        return block;
    }

    /**
     * Removes the picture and joins the text above and below it, the cursor at the seam.
     */
    private void removeImageBlock(View block, EditData data) {
        // getChildAt returns null for an out-of-range index, and the instanceof checks below treat
        // that as having no neighbour.
        int index = allLayout.indexOfChild(block);
        View prev = allLayout.getChildAt(index - 1);
        View next = allLayout.getChildAt(index + 1);
        allLayout.removeView(block);
        if (prev instanceof EditText && next instanceof EditText) {
            EditText prevEdit = (EditText) prev;
            // The old length is taken before appending so the cursor lands where the two texts
            // meet. For example, "abc" plus "de" puts it at 3.
            int seam = prevEdit.length();
            prevEdit.append(((EditText) next).getText());
            allLayout.removeView(next);
            prevEdit.requestFocus();
            prevEdit.setSelection(seam);
            lastFocusEdit = prevEdit;
        }
        // The listener is called even when no merge happened. The editor itself deletes no file;
        // SDCardUtil.deleteFile takes such a path and ignores null or missing files.
        if (onRtImageDeleteListener != null) {
            onRtImageDeleteListener.onRtImageDelete(data.imagePath);
        }
    }

    /**
     * Writes the scaled picture to the app cache and returns its path.
     */
    private String saveCopy(Bitmap bitmap, String name) {
        // Files go to cache/richtext as uploadName plus .jpg, so pictures inserted with the same
        // name share one file and the later write replaces it.
        File dir = new File(getContext().getCacheDir(), "richtext");
        dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 90. A failed write is only logged, and the path is returned anyway.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file.getPath();
    }

    /**
     * Colours each "@name" whose name is a value of noticeJson (account id to name).
     */
    private CharSequence markNotices(String content, String noticeJson) {
        // Keys are ignored. Each value v is searched for as "@" + v throughout the content, and
        // every match is coloured. For example, {"7":"abc"} in "hi@abc" colours characters 2 to 6.
        SpannableString spannable = new SpannableString(content);
        // With no JSON the text comes back without colour.
        if (TextUtils.isEmpty(noticeJson)) {
            return spannable;
        }
        try {
            JSONObject json = new JSONObject(noticeJson);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String name = "@" + json.getString(keys.next());
                // The search resumes after each match, so matches never overlap.
                for (int i = content.indexOf(name); i >= 0; i = content.indexOf(name, i + name.length())) {
                    spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pickerview_timebtn_nor)),
                            i, i + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannable;
    }
}
