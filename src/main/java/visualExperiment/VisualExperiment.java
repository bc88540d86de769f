package visualExperiment;

import java.util.ArrayList;
import java.util.List;

/** The trials of a run, in the order they were added. */
public class VisualExperiment {

  public final List<Trial> trials = new ArrayList<>();

  public void addTrial(Trial trial) {
    trials.add(trial);
  }
}
