package visualExperiment;

/** How a response matches the stimulus: its key, the other colour's key, or any other key. */
public enum AccuracyType {
  CORRECT, INCORRECT, ERRONEOUS
}
