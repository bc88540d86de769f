/*
 * Builds JFreeChart charts and summary figures from a snapshot of the experiment's trials.
 * Reaction-time figures filter through correct(), and precision divides the correct trials of a
 * colour by all of its trials. Category charts then get each series painted with the colour at the
 * same index.
 */
package visualExperiment;

import java.awt.Color;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.statistics.DefaultBoxAndWhiskerCategoryDataset;
import org.jfree.data.statistics.HistogramDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Charts and figures of a run. Reaction times count from CORRECT trials only; precision counts
 * every trial of a colour.
 */
public class StatisticalResults {

  /**
   * This is the number of histogram bins shared by every colour.
   */
  private static final int BINS = 10;
  private final List<Trial> trials;

  public StatisticalResults(VisualExperiment experiment) {
    // Trials added to the experiment after construction are not seen. A null trial makes
    // List.copyOf throw.
    trials = List.copyOf(experiment.trials);
  }

  private Stream<Trial> correct() {
    return trials.stream().filter(t -> t.accuracy == AccuracyType.CORRECT);
  }

  private List<Double> reactionTimes(Color color) {
    // Colours match by equals, so a separately built Color with the same RGBA values counts as the
    // same colour.
    return correct().filter(t -> t.color.equals(color)).map(t -> (double) t.reactionTime)
        .collect(Collectors.toList());
  }

  public JFreeChart timeSeriesChart(String title, String xLabel, String yLabel) {
    XYSeries series = new XYSeries(yLabel);
    // The x value is the trial number, so if trials 1, 2 and 5 are correct, the points sit at x =
    // 1, 2 and 5.
    correct().forEach(t -> series.add(t.number, t.reactionTime));
    return ChartFactory.createXYLineChart(title, xLabel, yLabel, new XYSeriesCollection(series));
  }

  public long getMinRT() {
    // Returns 0 when no trial is correct; getMaxRT does the same.
    return correct().mapToLong(t -> t.reactionTime).min().orElse(0);
  }

  public long getMaxRT() {
    return correct().mapToLong(t -> t.reactionTime).max().orElse(0);
  }

  public JFreeChart rtColorsChart(String title, String categoryLabel, String valueLabel,
      Color[] colors, String[] colorNames) {
    DefaultBoxAndWhiskerCategoryDataset dataset = new DefaultBoxAndWhiskerCategoryDataset();
    for (int i = 0; i < colors.length; i++) {
      // Each colour becomes its own series in a single category, so colorNames must be at least as
      // long as colors.
      dataset.add(reactionTimes(colors[i]), colorNames[i], categoryLabel);
    }
    return paint(ChartFactory.createBoxAndWhiskerChart(title, categoryLabel, valueLabel,
        dataset, true), colors);
  }

  public JFreeChart barChartPrecision(Color[] colors, String[] colorNames, String title,
      String categoryLabel, String valueLabel) {
    DefaultCategoryDataset dataset = new DefaultCategoryDataset();
    for (int i = 0; i < colors.length; i++) {
      Color color = colors[i];
      long all = trials.stream().filter(t -> t.color.equals(color)).count();
      long hits = correct().filter(t -> t.color.equals(color)).count();
      // For example, 2 correct out of 3 red trials gives 66.67. A colour with no trials gives
      // 0.0/0, which is NaN.
      dataset.addValue(100.0 * hits / all, colorNames[i], categoryLabel);
    }
    return paint(ChartFactory.createBarChart(title, categoryLabel, valueLabel, dataset), colors);
  }

  /** Draws each series of a category chart in its colour. */
  private static JFreeChart paint(JFreeChart chart, Color[] colors) {
    for (int i = 0; i < colors.length; i++) {
      // The series index matches the loop order in which the datasets added colours.
      chart.getCategoryPlot().getRenderer().setSeriesPaint(i, colors[i]);
    }
    return chart;
  }

  public JFreeChart histChartColor(Color color, String title, String xLabel, String yLabel) {
    HistogramDataset dataset = new HistogramDataset();
    // The bin range comes from all correct trials, not just this colour, so every colour's
    // histogram shares the same bin edges.
    dataset.addSeries(title, reactionTimes(color).stream().mapToDouble(d -> d).toArray(), BINS,
        getMinRT(), getMaxRT());
    JFreeChart chart = ChartFactory.createHistogram(title, xLabel, yLabel, dataset);
    chart.getXYPlot().getRenderer().setSeriesPaint(0, color);
    return chart;
  }
}
