/*
 * Shows a fixed grid of emoji built from a code point table, eight per row. Tapping a cell passes
 * that emoji's string to the registered listener. The panel takes 260 dp of height unless its
 * parent gives it an exact height, and setPanelHeight writes an exact height into its layout
 * params. The grid's adapter reads the table and the outer view's listener directly.
 */
package com.brirovio.dd.ui.widget.emojiview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.dd.util.DensityUtil;

/**
 * An emoji keyboard: a grid of common emoji; a tap hands the emoji's text to the listener, which
 * inserts it into the input. Its height follows the soft keyboard's so switching between the two
 * does not move the input bar.
 */
public class EmojiView extends FrameLayout {

    /**
     * Column count; it also divides the grid width into cell heights.
     */
    static final int SPAN_COUNT = 8;
    /**
     * Height used whenever the measure spec for the height is not EXACTLY.
     */
    static final int DEFAULT_HEIGHT_DP = 260;

    /**
     * Grid order follows this table. Entries above 0xFFFF become two-char surrogate pairs when
     * converted in onBindViewHolder.
     */
    static final int[] CODE_POINTS = {
            0x1F600, 0x1F601, 0x1F602, 0x1F923, 0x1F603, 0x1F604, 0x1F605, 0x1F606,
            0x1F609, 0x1F60A, 0x1F60B, 0x1F60E, 0x1F60D, 0x1F618, 0x1F617, 0x1F619,
            0x1F61A, 0x263A, 0x1F642, 0x1F917, 0x1F929, 0x1F914, 0x1F928, 0x1F610,
            0x1F611, 0x1F636, 0x1F644, 0x1F60F, 0x1F623, 0x1F625, 0x1F62E, 0x1F910,
            0x1F62F, 0x1F62A, 0x1F62B, 0x1F634, 0x1F60C, 0x1F61B, 0x1F61C, 0x1F61D,
            0x1F924, 0x1F612, 0x1F613, 0x1F614, 0x1F615, 0x1F643, 0x1F911, 0x1F632,
            0x1F641, 0x1F616, 0x1F61E, 0x1F61F, 0x1F624, 0x1F622, 0x1F62D, 0x1F626,
            0x1F627, 0x1F628, 0x1F629, 0x1F92F, 0x1F62C, 0x1F630, 0x1F631, 0x1F633,
            0x1F92A, 0x1F635, 0x1F621, 0x1F620, 0x1F92C, 0x1F637, 0x1F912, 0x1F915,
            0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F, 0x1F4AA, 0x270C, 0x1F44C, 0x1F44B,
            0x2764, 0x1F494, 0x1F495, 0x1F496, 0x1F497, 0x1F498, 0x1F49D, 0x1F525,
            0x1F389, 0x1F381, 0x1F339, 0x1F337, 0x2B50, 0x1F31F, 0x1F4AF, 0x1F48B
    };

    public interface OnEmojiClickListener {
        void onEmojiClick(String emoji);
    }

    /**
     * May be null; taps are then ignored.
     */
    private OnEmojiClickListener listener;

    public EmojiView(@NonNull Context context) {
        this(context, null);
    }

    public EmojiView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RecyclerView grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        grid.setAdapter(new EmojiAdapter());
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnEmojiClickListener(OnEmojiClickListener listener) {
        this.listener = listener;
    }

    /**
     * Matches the emoji panel to the soft keyboard's height.
     */
    public void setPanelHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // The height is skipped before layout params exist, when it is zero or negative, or when
        // it is unchanged, so no needless relayout is requested.
        if (null != params && height > 0 && params.height != height) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A wrap_content or unspecified height would let the grid size itself, so the fixed
        // default is forced as an exact size.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(DensityUtil.dp2px(DEFAULT_HEIGHT_DP), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private final class EmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            // Cells are made square from the grid's measured width; at 1080 px each cell is 135 px
            // tall. Before the first measure the width is 0, so a 44 dp height is used instead.
            int size = parent.getMeasuredWidth() > 0 ? parent.getMeasuredWidth() / SPAN_COUNT : DensityUtil.dp2px(44);
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The emoji string is built at bind time from the table entry at this position, and
            // the click lambda captures it.
            String emoji = new String(Character.toChars(CODE_POINTS[position]));
            ((TextView) holder.itemView).setText(emoji);
            holder.itemView.setOnClickListener(v -> {
                // The listener is read at click time, so one set later still reaches cells that
                // are already bound.
                if (null != listener) {
                    listener.onEmojiClick(emoji);
                }
            });
        }

        @Override
        public int getItemCount() {
            return CODE_POINTS.length;
        }
    }
}
