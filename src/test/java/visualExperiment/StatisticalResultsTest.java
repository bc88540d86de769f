package visualExperiment;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.jfree.chart.JFreeChart;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.statistics.BoxAndWhiskerCategoryDataset;
import org.jfree.data.xy.XYDataset;
import org.junit.Test;

/**
 * Builds small runs of trials by hand and checks the figures that StatisticalResults puts into
 * each chart dataset.
 */
public class StatisticalResultsTest {

  private static final Color[] COLORS = {Color.RED, Color.GREEN};
  private static final String[] NAMES = {"Rojo", "Verde"};
  private final VisualExperiment experiment = new VisualExperiment();

  private void add(Color color, AccuracyType accuracy, long reactionTime) {
    // Trial numbers start at 1, and (n + 1) / 2 puts trials 1 and 2 in block 1, 3 and 4 in block
    // 2, and so on.
    int n = experiment.trials.size() + 1;
    experiment.addTrial(new Trial((n + 1) / 2, n, StimulusType.GO, color, 0, 0, accuracy,
        0.0f, 0.0f, 0, n * 1000, reactionTime));
  }

  /**
   * Sums the bin counts of series 0, which gives the number of values in the histogram.
   */
  private static double total(XYDataset histogram) {
    double sum = 0;
    for (int i = 0; i < histogram.getItemCount(0); i++) {
      sum += histogram.getYValue(0, i);
    }
    return sum;
  }

  @Test
  public void timesCountCorrectTrialsAndPrecisionEveryTrial() {
    add(Color.RED, AccuracyType.CORRECT, 300);
    add(Color.GREEN, AccuracyType.CORRECT, 500);
    add(Color.RED, AccuracyType.INCORRECT, 100);
    add(Color.GREEN, AccuracyType.ERRONEOUS, 50);
    add(Color.RED, AccuracyType.CORRECT, 400);
    StatisticalResults results = new StatisticalResults(experiment);

    // Only correct times count, so the 100 and 50 of the failed trials are left out, leaving a
    // minimum of 300 and a maximum of 500.
    assertEquals(300, results.getMinRT());
    assertEquals(500, results.getMaxRT());
    CategoryDataset precision = results.barChartPrecision(COLORS, NAMES, "t", "c", "v")
        .getCategoryPlot().getDataset();
    // Red has 2 correct out of 3 trials, giving 66.67, and green has 1 out of 2, giving 50.
    assertEquals(200.0 / 3, precision.getValue("Rojo", "c").doubleValue(), 1e-9);
    assertEquals(50.0, precision.getValue("Verde", "c").doubleValue(), 1e-9);
    BoxAndWhiskerCategoryDataset rtColors = (BoxAndWhiskerCategoryDataset) results
        .rtColorsChart("t", "c", "v", COLORS, NAMES).getCategoryPlot().getDataset();
    // This is the mean of the two correct red times, 300 and 400.
    assertEquals(350.0, rtColors.getMeanValue("Rojo", "c").doubleValue(), 1e-9);
    XYDataset series = results.timeSeriesChart("t", "x", "y").getXYPlot().getDataset();
    assertEquals(3, series.getItemCount(0));
    // The third correct trial is trial 5, so its point is (5, 400).
    assertEquals(5.0, series.getXValue(0, 2), 0.0);
    assertEquals(400.0, series.getYValue(0, 2), 0.0);
    JFreeChart histRed = results.histChartColor(Color.RED, "t", "x", "y");
    // Red has two correct times and green has one.
    assertEquals(2.0, total(histRed.getXYPlot().getDataset()), 0.0);
    assertEquals(Color.RED, histRed.getXYPlot().getRenderer().getSeriesPaint(0));
    assertEquals(1.0, total(results.histChartColor(Color.GREEN, "t", "x", "y")
        .getXYPlot().getDataset()), 0.0);
  }

  @Test
  public void histogramsBuildWithNoCorrectTrial() {
    add(Color.RED, AccuracyType.INCORRECT, 100);
    StatisticalResults results = new StatisticalResults(experiment);
    // With no correct trial, the minimum and maximum are both 0 and the red histogram gets an
    // empty array, so it counts nothing.
    assertEquals(0, results.getMaxRT());
    assertEquals(0.0, total(results.histChartColor(Color.RED, "t", "x", "y")
        .getXYPlot().getDataset()), 0.0);
  }
}
