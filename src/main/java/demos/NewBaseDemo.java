/*
 * Draws experiment stimuli in an undecorated full-screen window and reads the keyboard for
 * whatever code runs a trial loop on it. Each display method appends a drawing item to a shared
 * list, and the panel replays that list on every paint. Coordinates are in units from the screen
 * centre with y pointing up. A key dispatcher installed by the constructor stores the last pressed
 * key code and raises a flag. resetKeyboard lowers the flag, and the waiting methods spin until a
 * key raises it again, so they must run on a thread other than the event dispatch thread that
 * delivers the keys.
 */
package demos;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import visualExperiment.VisualExperiment;

/**
 * Base window of the experiments: a stimulus screen drawn from a display list, the keyboard
 * and the images and fonts they share.
 */
@SuppressWarnings("serial")
public class NewBaseDemo extends JFrame {

  /** Pixels per unit of the display coordinates, centred on the screen, y upwards. */
  private static final float UNIT = 100.0f;

  protected String msgCorrect, msgIncorrect, msgErroneous;
  /**
   * The constructor fills this with 0 to trialsPerBlock - 1 in order, so 40 trials per block gives
   * the values 0 to 39.
   */
  protected final List<Integer> shuffled = new ArrayList<>();
  protected final Random generator = new Random();
  protected final Image fixationPoint = image("/fixation.png");
  protected final Image logo = image("/logo.png");
  protected long feedbackLength = 1000;
  protected final VisualExperiment experiment = new VisualExperiment();
  protected final Font bigFont = new Font(Font.SANS_SERIF, Font.BOLD, 28);
  protected final Font smallFont = new Font(Font.SANS_SERIF, Font.PLAIN, 18);

  /**
   * A copy-on-write list lets a trial thread add or clear items while paintComponent iterates a
   * snapshot, with no ConcurrentModificationException.
   */
  private final List<Consumer<Graphics2D>> displayList = new CopyOnWriteArrayList<>();
  private volatile Color foreground = Color.WHITE;
  /**
   * Both key fields are written on the event dispatch thread and polled by the waiting thread, so
   * they are volatile and the spin loops see each change.
   */
  private volatile boolean keyPressed;
  private volatile int keyCode;

  private final JPanel screen = new JPanel(new BorderLayout()) {
    @Override
    protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      // Works on a copy so that the translation and font do not leak into the graphics Swing
      // passes on to other components.
      Graphics2D g2 = (Graphics2D) g.create();
      // Moves the origin to the centre, so on a 1920x1080 screen the unit point (0, 0) lands on
      // pixel (960, 540).
      g2.translate(getWidth() / 2, getHeight() / 2);
      // Every item starts with bigFont, so smallFont only takes effect if an item sets it itself.
      g2.setFont(bigFont);
      for (Consumer<Graphics2D> item : displayList) {
        item.accept(g2);
      }
      g2.dispose();
    }
  };

  public NewBaseDemo(String title, int nBlocks, int trialsPerBlock) {
    super(title);
    for (int i = 0; i < trialsPerBlock; i++) {
      shuffled.add(i);
    }
    screen.setBackground(Color.BLACK);
    setContentPane(screen);
    setUndecorated(true);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    // The dispatcher sees key events for the whole application, whatever component has focus. It
    // stores the code before raising the flag, so a thread that sees the flag reads the new code.
    // Returning false lets the event go on to normal dispatch.
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(e -> {
      if (e.getID() == KeyEvent.KEY_PRESSED) {
        keyCode = e.getKeyCode();
        keyPressed = true;
      }
      return false;
    });
  }

  private static Image image(String resource) {
    return new ImageIcon(NewBaseDemo.class.getResource(resource)).getImage();
  }

  /** Adds an item to the display list and repaints the screen when show is true. */
  private void display(Consumer<Graphics2D> item, boolean show) {
    // Captures the colour now, so a later setForegroundColor does not recolour items that are
    // already listed.
    final Color color = foreground;
    displayList.add(g -> {
      g.setColor(color);
      item.accept(g);
    });
    // Passing false lets a caller add several items and show them all with the last one, as
    // welcomeScreen does.
    if (show) {
      screen.repaint();
    }
  }

  public void blankScreen(boolean show) {
    displayList.clear();
    if (show) {
      screen.repaint();
    }
  }

  public void setForegroundColor(Color color) {
    foreground = color;
  }

  public void displayImage(Image image, boolean show) {
    display(g -> g.drawImage(image, -image.getWidth(null) / 2, -image.getHeight(null) / 2, null),
        show);
  }

  public void displayRect(float x, float y, float w, float h, boolean show) {
    // (x, y) is the rectangle's centre and y is negated for the screen. For example, x=0, y=0,
    // w=1, h=0.5 gives fillRect(-50, -25, 100, 50).
    display(g -> g.fillRect(Math.round((x - w / 2) * UNIT), Math.round(-(y + h / 2) * UNIT),
        Math.round(w * UNIT), Math.round(h * UNIT)), show);
  }

  /** Draws the text centred on the point (x, y). */
  public void displayText(float x, float y, String text, boolean show) {
    // Only the horizontal position is centred; y sets the baseline. For example, x=1 starts a
    // 200-pixel-wide string at pixel 0, that is, 100 - 200/2.
    display(g -> g.drawString(text, Math.round(x * UNIT) - g.getFontMetrics().stringWidth(text) / 2,
        Math.round(-y * UNIT)), show);
  }

  public void displayText(String text, boolean show) {
    displayText(0.0f, 0.0f, text, show);
  }

  /** Milliseconds elapsed since start, a {@link System#nanoTime()} value. */
  public long diffTime(long start) {
    // Integer division truncates, so 1,999,999 ns gives 1 ms.
    return (System.nanoTime() - start) / 1000000;
  }

  public void resetKeyboard() {
    keyPressed = false;
  }

  public boolean isAKeyPressing() {
    return keyPressed;
  }

  public int getKeyCode() {
    return keyCode;
  }

  /** Shows the instructions full screen and returns once a key is pressed. */
  public void welcomeScreen(int nTrials, String[] instructions) {
    // Copies into a mutable list because List.of is immutable. The title goes first and the trial
    // count and prompt go last.
    List<String> lines = new ArrayList<>(List.of(instructions));
    lines.add(0, getTitle());
    lines.add("Número de ensayos: " + nTrials);
    lines.add("Pulse una tecla para empezar");
    blankScreen(false);
    setForegroundColor(Color.WHITE);
    for (int i = 0; i < lines.size(); i++) {
      // Lines step down 0.75 units from 1.5, so five lines sit at 150, 75, 0, -75 and -150 pixels.
      displayText(0.0f, 1.5f - 0.75f * i, lines.get(i), false);
    }
    GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
        .setFullScreenWindow(this);
    // The flag is cleared only after the window is shown, so a key pressed earlier does not end
    // the wait.
    resetKeyboard();
    while (!isAKeyPressing());
  }

  public JComponent logoIcon() {
    return new JLabel(new ImageIcon(logo));
  }

  /** Waits for Enter and closes the window. */
  public void waitKeyAndClose() {
    // Any key other than Enter clears the flag and waits again.
    do {
      resetKeyboard();
      while (!isAKeyPressing());
    } while (getKeyCode() != KeyEvent.VK_ENTER);
    dispose();
  }
}
