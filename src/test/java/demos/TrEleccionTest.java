/*
 * Runs the experiment window with real key presses from java.awt.Robot, so the tests need a
 * display. Each test makes a fresh window and disposes it afterwards. The blocking calls run on
 * their own threads while the test presses keys and joins with timeouts.
 */
package demos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import visualExperiment.AccuracyType;
import visualExperiment.Trial;

public class TrEleccionTest {

  /**
   * JUnit builds a new instance for each test method, so every test gets its own window.
   */
  private final TrEleccion exp = new TrEleccion("Prueba");

  @After
  public void close() {
    exp.dispose();
  }

  private static void press(int keyCode) throws Exception {
    Robot robot = new Robot();
    robot.keyPress(keyCode);
    robot.keyRelease(keyCode);
  }

  private static Thread start(Runnable job) {
    Thread thread = new Thread(job);
    thread.start();
    return thread;
  }

  /** Shows the welcome screen, presses a key and tells whether it returned. */
  private boolean welcome() throws Exception {
    // Runs on another thread because welcomeScreen spins until a key arrives.
    Thread welcome = start(() -> exp.welcomeScreen(80, new String[] {"Pulse Z"}));
    Thread.sleep(1000);
    // Still being alive after one second shows that it was waiting for a key.
    boolean waited = welcome.isAlive();
    press(KeyEvent.VK_SPACE);
    welcome.join(2000);
    return waited && !welcome.isAlive();
  }

  @Test
  public void welcomeScreenReturnsOnAKey() throws Exception {
    assertTrue(welcome());
  }

  @Test
  public void windowClosesOnEnterOnly() throws Exception {
    welcome();
    Thread closing = start(exp::waitKeyAndClose);
    // Z must not close the window, so it is still displayable after the one-second join.
    press(KeyEvent.VK_Z);
    closing.join(1000);
    assertTrue(exp.isDisplayable());
    press(KeyEvent.VK_ENTER);
    closing.join(2000);
    assertFalse(exp.isDisplayable());
  }

  @Test
  public void executeRecordsEachAnswer() throws Exception {
    welcome();
    Thread trials = start(exp::execute);
    int[] keys = {KeyEvent.VK_Z, KeyEvent.VK_M, KeyEvent.VK_X};
    List<Trial> recorded = exp.experiment.trials;
    for (int i = 0; i < keys.length; i++) {
      // The square shows within 2 s of the trial's start.
      Thread.sleep(2100);
      press(keys[i]);
      // Waits for this answer to be recorded before the next key, so keys and trials pair up in
      // order.
      while (recorded.size() == i) {
        Thread.sleep(10);
      }
    }
    trials.interrupt();
    trials.join();
    assertEquals(3, recorded.size());
    for (int i = 0; i < keys.length; i++) {
      Trial trial = recorded.get(i);
      // Trials 1 and 2 fall in block 1 and trial 3 in block 2, so this expects two trials per
      // block.
      assertEquals(i / 2 + 1, trial.block);
      assertEquals(i + 1, trial.number);
      // Red expects Z and the other colour expects M. X expects ERRONEOUS, as any key matching
      // neither colour.
      int expected = trial.color == Color.RED ? KeyEvent.VK_Z : KeyEvent.VK_M;
      assertEquals(keys[i] == expected ? AccuracyType.CORRECT
          : keys[i] == KeyEvent.VK_X ? AccuracyType.ERRONEOUS : AccuracyType.INCORRECT,
          trial.accuracy);
      assertTrue(trial.reactionTime > 0 && trial.reactionTime < 1500);
    }
  }
}
