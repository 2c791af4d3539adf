package in.co.tp.model.offlineTest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A question category of a test; nothing of it is read yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Category {
}
