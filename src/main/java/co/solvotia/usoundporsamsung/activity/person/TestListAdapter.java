/*
 * Lists TestRecord entries in a RecyclerView with alternating row colors. Each row shows the
 * test's date and time and a risk label for the left and right halves of its result. Each holder
 * requires the adapter's context to implement TestListener. When a row is tapped, the holder calls
 * onTestSelected and then afterTestSelected on it. Labels come from RiskClassifier.describeLevel
 * and are mapped to string and color resources.
 */
package co.solvotia.usoundporsamsung.activity.person;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import co.solvotia.usoundporsamsung.R;
import co.solvotia.usoundporsamsung.model.RiskClassifier;
import co.solvotia.usoundporsamsung.model.TestRecord;

import java.util.Arrays;
import java.util.List;

public final class TestListAdapter extends RecyclerView.Adapter<TestListAdapter.TestHolder> {

  private final List<TestRecord> tests;
  private final Context context;

  public TestListAdapter(List<TestRecord> tests, Context context) {
    this.tests = tests;
    this.context = context;
  }

  @Override
  public TestHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_test, parent, false);
    return new TestHolder(v);
  }

  @Override
  public void onBindViewHolder(TestHolder holder, int position) {
    holder.bindTest(this.tests.get(position));
    // Both branches set a color on every bind, because a recycled view keeps the previous row's
    // background. Position 0 is even and 1 is odd.
    int mapOddRows = position % 2;

    if (mapOddRows == 1) {
      View rowView = holder.itemView;
      rowView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.color_rowodd_list_secondary_background));
    } else {
      View rowView = holder.itemView;
      rowView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.color_roweven_list_secondary_background));
    }
  }

  @Override
  public int getItemCount() {
    return this.tests.size();
  }

  /**
   * Holders use this for resources, font assets and the listener. It is the adapter's context, not
   * the parent view's.
   */
  public final Context getContext() {
    return this.context;
  }

  /**
   * One tap fires both callbacks in order: onTestSelected with the record, then afterTestSelected.
   */
  public interface TestListener {
    void onTestSelected(TestRecord test);

    void afterTestSelected();
  }

  public final class TestHolder extends RecyclerView.ViewHolder {
    private final Typeface lightTypeface;
    private final Typeface regularTypeface;
    private final Typeface semiBoldTypeface;
    private TextView dateView;
    private TextView timeView;
    private TextView leftValueView;
    private TextView rightValueView;
    private ConstraintLayout mainLayout;

    /**
     * Maps the four level names to label text and color. Any other result leaves the view's
     * current text and color unchanged.
     */
    private void setRiskLevel(int[] thresholds, TextView view) {
      switch(new RiskClassifier().describeLevel(thresholds))  {
        case "normal": {
          view.setText(getContext().getText(R.string.risk_level_without_risk));
          view.setTextColor(ContextCompat.getColor(getContext(), R.color.color_without_risk));
          break;
        }
        case "mild":{
          view.setText(getContext().getText(R.string.risk_level_low));
          view.setTextColor(ContextCompat.getColor(getContext(), R.color.color_low_risk));
          break;
        }
        case "moderate": {
          view.setText(getContext().getText(R.string.risk_level_medium));
          view.setTextColor(ContextCompat.getColor(getContext(), R.color.color_medium_risk));
          break;
        }
        case "severe": {
          view.setText(getContext().getText(R.string.risk_level_high));
          view.setTextColor(ContextCompat.getColor(getContext(), R.color.color_high_risk));
          break;
        }
      }
    }

    public final void bindTest(final TestRecord test) {
      if (this.lightTypeface != null && this.regularTypeface != null && this.semiBoldTypeface != null) {
        TextView typefaceView = this.dateView;
        typefaceView.setTypeface(this.regularTypeface);
        typefaceView = this.timeView;
        typefaceView.setTypeface(this.regularTypeface);
        typefaceView = this.leftValueView;
        typefaceView.setTypeface(this.semiBoldTypeface);
        typefaceView = this.rightValueView;
        typefaceView.setTypeface(this.semiBoldTypeface);
      }

      // Both texts come from one stored timestamp. For example, "05/03/2021 02:15:30 PM" gives
      // "05/03/2021" and "02:15 PM". An unparseable timestamp shows empty text.
      TextView textView = this.dateView;
      textView.setText(DateUtils.INSTANCE.formatDate(test.getTimeStamp()));
      textView = this.timeView;
      textView.setText(DateUtils.INSTANCE.formatTime(test.getTimeStamp()));

      // the first seven values belong to the left side, the last seven to the right
      if(test.getTestResult().length==14){
        // The end index of copyOfRange is exclusive, so indices 0–6 go left and 7–13 go right.
        // Results of any other length skip both labels and leave their current text.
        int[] left = Arrays.copyOfRange(test.getTestResult(), 0, 7);
        TextView tvTestLeft = this.leftValueView;
        this.setRiskLevel(left, tvTestLeft);

        int[] right = Arrays.copyOfRange(test.getTestResult(), 7, 14);
        TextView tvTestRight = this.rightValueView;
        setRiskLevel(right, tvTestRight);
      }

      // Replaced on every bind so the closure refers to this row's current record.
      mainLayout.setOnClickListener(new View.OnClickListener() {

        @Override
        public final void onClick(View it) {
          // The listener field is read at click time; by then the constructor has set it.
          TestListener selectedListener = TestListAdapter.TestHolder.this.listener;
          if (selectedListener != null) {
            selectedListener.onTestSelected(test);
          }

          TestListener finishedListener = TestListAdapter.TestHolder.this.listener;
          if (finishedListener != null) {
            finishedListener.afterTestSelected();
          }
        }
      });
    }

    public TestHolder(View itemView) {
      super(itemView);
      // Fonts are read from the adapter's context assets once per created holder, not per bind.
      this.lightTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Light.ttf");
      this.regularTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Regular.ttf");
      this.semiBoldTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-SemiBold.ttf");
      this.dateView = (TextView)itemView.findViewById(R.id.ilt_tv_test_date);
      this.timeView = (TextView)itemView.findViewById(R.id.ilt_tv_test_time);
      this.leftValueView = (TextView)itemView.findViewById(R.id.ilt_tv_test_left_value);
      this.rightValueView = (TextView)itemView.findViewById(R.id.ilt_tv_test_right_value);
      this.mainLayout = (ConstraintLayout)itemView.findViewById(R.id.ilt_cl_main);

      // Fails at holder creation unless the adapter's context implements TestListener, so a wrong
      // host is caught before any click.
      if (!(getContext() instanceof TestListener)) {
        throw new RuntimeException(getContext().toString() + " must implement ListTestAdapter.ListTestHolder.Listener");
      }


      this.listener = (TestListener) getContext();

    }
    /**
     * Assigned only in the constructor after the instanceof check, so it is non-null whenever a
     * holder exists.
     */
    private TestListener listener;
  }
}
