/*
 * Runs a choice reaction-time task in which the participant presses Z for a red square and M for a
 * green one. execute() runs every block with its trials shuffled, times each response from the
 * moment the square is drawn, classifies it, shows feedback and adds a Trial to the experiment.
 * main then shows the welcome screen, runs execute() on its own thread, queues the results screen
 * on the event dispatch thread and waits for a key to close. The results screen builds its charts
 * from the recorded trials through StatisticalResults.
 */
package demos;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;

import visualExperiment.AccuracyType;
import visualExperiment.StatisticalResults;
import visualExperiment.StimulusType;
import visualExperiment.Trial;

@SuppressWarnings("serial")
public class TrEleccion extends NewBaseDemo {
	
	 private static final String TITLE = "TIEMPO DE REACCIÓN DE ELECCIÓN";
	  private final int RESPONSE_RED = KeyEvent.VK_Z;
	  private final int RESPONSE_GREEN = KeyEvent.VK_M;
	  private final String MSG_CORRECT = " ms";
	  private final String MSG_INCORRECT = "Incorrecto";
	  private final String MSG_ERRONEOUS = "Error";
	  private float squareSide = 1.0f;
	  /**
	   * Index 0 is red and 1 is green, and colorNames follows the same order, so the charts label
	   * each color by position.
	   */
	  private static final Color[] colors = new Color[] {Color.RED, Color.GREEN};
	  private final String[] colorNames = new String[] {"Rojo", "Verde"};
	  private static final int NUMBER_OF_BLOCKS = 40; 
	  /**
	   * With one trial per color each block has 2 trials, so the run has 40 * 2 = 80 trials, the
	   * count that main passes to welcomeScreen.
	   */
	  private static final int TRIALS_PER_BLOCK = colors.length;
	  private static final long INIT_TIME = 1000;
	  private static final String[] INSTRUCTIONS = new String[] {
	    "Pulse Z cuando vea un cuadrado de color rojo",
	    "Pulse M cuando vea un cuadrado de color verde"
	  };
	  
	  public TrEleccion(final String title) {
			super(title, NUMBER_OF_BLOCKS, TRIALS_PER_BLOCK);
			// These override the base class messages so that feedback and results use this demo's
			// wording.
			msgCorrect = MSG_CORRECT;
			msgIncorrect = MSG_INCORRECT;
			msgErroneous = MSG_ERRONEOUS;
		}

	  public void execute() {

	    // Participant response
	    int res = 0;

	    try {
	      // Session start; each trial's target onset is measured from here.
	      long tStart = System.nanoTime();
	      
	      for (int bNumber = 0; bNumber < NUMBER_OF_BLOCKS; bNumber++) {
	        // Reshuffles once per block, so the color order varies between blocks.
	        Collections.shuffle(shuffled);

	        for (int tNumber = 0; tNumber < TRIALS_PER_BLOCK; tNumber++) {
	          blankScreen(true);
	          
	          final int index = shuffled.get(tNumber);
	          // Maps a shuffled index onto a color; for example, index 3 gives 3 % 2 = 1, which is
	          // green.
	          int indexColor = index % colors.length;
	          final Color currentColor = colors[indexColor];
	          final int expectedRes;
	          final int incorrectRes; 
	          // Reference equality holds here because currentColor is taken from the same constant
	          // array.
	          if (currentColor == Color.RED) {
	            expectedRes = RESPONSE_RED;
	            incorrectRes = RESPONSE_GREEN;
	          } else {
	            expectedRes = RESPONSE_GREEN;
	            incorrectRes = RESPONSE_RED;
	          }
	          setForegroundColor(currentColor);
	          blankScreen(false);
	          
	          // Places the fixation image and waits a random interval
	          displayImage(fixationPoint, true);
	          // The fixation lasts 1000 ms plus a random extra; for example, nextDouble() = 0.25
	          // gives 1000 + 250 = 1250 ms, so the square's onset can't be predicted.
	          Thread.sleep(INIT_TIME + (int)(1000*generator.nextDouble()));
	          
	          blankScreen(false);
	          
	          // Stimulus
	          displayImage(fixationPoint, false);
	          displayRect(0.0f, 0.0f, squareSide, squareSide, true);
	          // Taken right after the square is drawn; below, this start stamp is replaced by the
	          // elapsed time computed from it.
	          long reactionTime = System.nanoTime();
	          // Onset relative to tStart, stored with the trial.
	          final long tOnsetTarget =  diffTime(tStart);
	          
	          // Waits for the participant's response
	          resetKeyboard();
	          while(!isAKeyPressing());
	          // Reached only after the spin loop sees a key press; that key's code becomes the
	          // response.
	          res = getKeyCode();
	          reactionTime = diffTime(reactionTime);
	          
	          // Classifies the response.
	          final String resultMsg;
	          final AccuracyType accRes;
	          // The color's own key counts as correct, the other color's key as incorrect, and any
	          // other key as erroneous; for example, a red square answered with M is INCORRECT.
	          if (res == expectedRes) {
	            accRes = AccuracyType.CORRECT;
	            // Only correct answers show the time, as "<time> ms".
	            resultMsg = reactionTime + MSG_CORRECT; 
	          } else if (res == incorrectRes){
	            accRes = AccuracyType.INCORRECT;
	            resultMsg = MSG_INCORRECT;
	          } else {
	            accRes = AccuracyType.ERRONEOUS;
	            resultMsg = MSG_ERRONEOUS;
	          }
	          
	          blankScreen(false);
	          
	          // Displays feedback information
	          displayImage(fixationPoint, false);
	          displayRect(0.0f, 0.0f, squareSide, squareSide, false);
	          displayText(0.0f, -2.0f, resultMsg, true);
	          Thread.sleep(feedbackLength);
	          
			// Blocks are numbered from 1, and the trial number runs across the whole session; for
			// example, bNumber 3 and tNumber 1 give 1 + 1 + 3 * 2 = 8.
			Trial newTrial = new Trial(bNumber + 1, tNumber + 1 + bNumber * TRIALS_PER_BLOCK,
					StimulusType.GO, currentColor,
					expectedRes, res, accRes, 0.0f, 0.0f, 0, 
					tOnsetTarget, reactionTime);
					experiment.addTrial(newTrial);
	        }
	      }
	    } catch(InterruptedException e) {
	      // An interrupt ends all remaining blocks; trials already added stay in the experiment,
	      // so the results use only those.
	      e.printStackTrace();
	    }
	  }
	  
	  
	  /**
	   * Builds the screen that displays the final results.
	   * 
	   * @return a {@link JPanel} with the final results.
	   */
	  private JPanel buildScreenResults() {
	    StatisticalResults results = new StatisticalResults(experiment); 
	    JFreeChart rtChart = results.timeSeriesChart("TR por ensayo", "Ensayos", "TR (ms)");
	    // The subtitle shows the range of reaction times, for example "250 ms < TR < 900 ms".
	    String titleRtStm = results.getMinRT() + " ms < TR < " + results.getMaxRT() + " ms";
	    JFreeChart rtColor = results.rtColorsChart(titleRtStm, "Estímulos",
	        "TR", colors, colorNames);
	    JFreeChart precColor = results.barChartPrecision(colors, colorNames,
	        "Ensayos incluídos", "Colores", "Precisión %");
	    JFreeChart histRed = results.histChartColor(Color.RED,
	        "Cuadrados Rojos", "TR (ms)", "Ensayos");
	    JFreeChart histGreen = results.histChartColor(Color.GREEN,
	        "Cuadrados Verdes", "TR (ms)", "Ensayos");
	    
	    // Both histograms are forced to share the same scale.
	    XYPlot pltRed = histRed.getXYPlot();
	    ValueAxis y1 = pltRed.getRangeAxis();
	    double top1 = y1.getUpperBound();
	    XYPlot pltGreen = histGreen.getXYPlot();
	    ValueAxis y2 = pltGreen.getRangeAxis(); 
	    double top2 = y2.getUpperBound();
	    // The larger of the two upper bounds is applied to both axes; for example, 12 and 18 make
	    // both 18, so bar heights compare directly.
	    double maxY = Math.max(top1, top2);
	    y1.setUpperBound(maxY);
	    y2.setUpperBound(maxY);
	    
	    // Creates the chart panels 
	    ChartPanel chartRT = new ChartPanel(rtChart);
	    ChartPanel chartRtColor = new ChartPanel(rtColor);
	    ChartPanel chartPrecColor = new ChartPanel(precColor);
	    ChartPanel chartHistRed = new ChartPanel(histRed);
	    ChartPanel chartHistGreen = new ChartPanel(histGreen);
	    
	    // And creates and populates the parent panel.
	    JPanel panel = new JPanel(new GridLayout(2,3));
	    panel.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
	    // The 2x3 grid fills row by row: RT per trial, RT per color and precision on top, then the
	    // two histograms and the logo.
	    panel.add(chartRT);
	    panel.add(chartRtColor);
	    panel.add(chartPrecColor);
	    panel.add(chartHistRed);
	    panel.add(chartHistGreen);
	    
	    // The panel must contain also the logo to adjust the layout.
	    panel.add(logoIcon());
	    
	    return panel;
	  }
	  
	  /**
	   * Displays an screen with the final results. Warning: this method must be
	   * called by the event dispatch thread. 
	   */
	  private void showScreenResults() {
	    blankScreen(false);
	    displayText("Calculando estadísticas...", true);

	    // Creates the title panel
	    JPanel titlePanel  = new JPanel();
	    final JLabel logoIconLabel = new JLabel();
	    logoIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
	    logoIconLabel.setVerticalAlignment(SwingConstants.CENTER);
	    logoIconLabel.setVerticalTextPosition(SwingConstants.CENTER);
	    logoIconLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
	    logoIconLabel.setBorder(BorderFactory.createEmptyBorder(20, 20, 10, 20));
	    logoIconLabel.setIcon(new ImageIcon(logo));
	    logoIconLabel.setFont(bigFont);
	    logoIconLabel.setText(TITLE);
	    titlePanel.add(logoIconLabel);

	    // Creates the footnote panel. 
	    JPanel footPanel = new JPanel();
	    final JLabel footLabel = new JLabel();
	    footLabel.setHorizontalAlignment(SwingConstants.CENTER);
	    footLabel.setVerticalAlignment(SwingConstants.CENTER);
	    footLabel.setVerticalTextPosition(SwingConstants.CENTER);
	    footLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
	    footLabel.setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));
	    footLabel.setFont(smallFont);
	    footLabel.setText("Pulse Enter para terminar");
	    footPanel.add(footLabel);

	    // Builds the results panel
	    JPanel panel = buildScreenResults();
	    // Charts take the center, with the title above and the footer below.
	    getContentPane().add(panel, BorderLayout.CENTER);
	    getContentPane().add(titlePanel, BorderLayout.NORTH);
	    getContentPane().add(footPanel, BorderLayout.SOUTH);

	    // Makes the ScreenResults visible 
	    setVisible(true);

	  }

	  @SuppressWarnings("static-access")
	  public static void main(String[] args) {
	    final TrEleccion exp = new TrEleccion(TITLE);
	    exp.welcomeScreen(NUMBER_OF_BLOCKS * TRIALS_PER_BLOCK, INSTRUCTIONS);
	    exp.execute();
	    // execute() has already returned after the last trial, so the results are built from the
	    // full set on the event dispatch thread, as showScreenResults requires.
	    SwingUtilities.invokeLater(new Runnable() {
	        public void run(){
	          exp.showScreenResults();
	        }
	      });
	    // Blocks until the closing key; the footer asks for Enter.
	    exp.waitKeyAndClose();
	  }
	}
