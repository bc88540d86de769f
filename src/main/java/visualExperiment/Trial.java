/*
 * Holds one trial's result in immutable public fields: block and trial number, stimulus kind,
 * colour, expected and pressed key codes, accuracy, position, a value, onset and reaction time.
 * StatisticalResults groups trials by colour and filters them on accuracy.
 */
package visualExperiment;

import java.awt.Color;

/** One recorded trial; times are in ms. */
public class Trial {

  public final int block, number;
  public final StimulusType type;
  public final Color color;
  public final int expectedKey, key;
  public final AccuracyType accuracy;
  public final float x, y;
  public final int value;
  public final long onset, reactionTime;

  public Trial(int block, int number, StimulusType type, Color color, int expectedKey, int key,
      AccuracyType accuracy, float x, float y, int value, long onset, long reactionTime) {
    this.block = block;
    this.number = number;
    this.type = type;
    this.color = color;
    this.expectedKey = expectedKey;
    this.key = key;
    this.accuracy = accuracy;
    this.x = x;
    this.y = y;
    this.value = value;
    this.onset = onset;
    this.reactionTime = reactionTime;
  }
}
