package visualExperiment;

/** The kind of stimulus shown in a trial. */
public enum StimulusType {
  GO
}
