package in.co.tp.model.practical;

/**
 * An option of a practical scenario question; nothing of it is read yet.
 */
public class ScenarioQuestionOptionList {
}
