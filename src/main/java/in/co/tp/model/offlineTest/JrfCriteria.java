package in.co.tp.model.offlineTest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * An eligibility criterion of a job requirement; nothing of it is read yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JrfCriteria {
}
