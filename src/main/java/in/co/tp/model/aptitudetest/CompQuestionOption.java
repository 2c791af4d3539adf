package in.co.tp.model.aptitudetest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The options of a comprehension sub-question: those of a question, of which it uses the first four.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CompQuestionOption extends OptionTO {
}
