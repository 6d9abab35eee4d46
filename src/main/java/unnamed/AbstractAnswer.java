/*
 * Base for answers that pair a String key and a QuestionType category with an Identifiable value,
 * plus a static lookup that turns an int id into one of a given array of Identifiable items.
 * equals and hashCode both use all three fields. Two answers are equal only when they are of the
 * same concrete class and agree on value, key and category.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;

public abstract class AbstractAnswer {
    private String key;
    private QuestionType category;
    protected Identifiable answer;

    protected AbstractAnswer(String key, QuestionType category, Identifiable answer) {
        this.key = key;
        this.category = category;
        this.answer = answer;
    }

    /**
     * Scans the items in array order and returns the first one whose getId equals id, so when ids
     * repeat the earliest item wins. An id with no match throws SLIndoorLocationException instead
     * of returning null. A null array, or a null element reached before a match, throws
     * NullPointerException.
     */
    public static Identifiable findById(int id, Identifiable[] items) throws SLIndoorLocationException {
        Identifiable result = null;
        for (int i = 0, itemsLength = items.length; i < itemsLength; i++) {
            Identifiable item = items[i];
            if (item.getId() == id) {
                result = item;
                break;
            }
        }
        if (result == null) {
            throw new SLIndoorLocationException("answer int " + id + " is undefined.");
        }
        return result;
    }

    public final QuestionType getCategory() {
        return category;
    }

    public final Identifiable getAnswer() {
        return answer;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null) {
            return false;
        } else if (getClass() != other.getClass()) {
            return false;
        } else {
            AbstractAnswer that = (AbstractAnswer) other;
            if (answer == null) {
                if (that.answer != null) {
                    return false;
                }
            } else if (!answer.equals(that.answer)) {
                return false;
            }
            if (key == null) {
                if (that.key != null) {
                    return false;
                }
            } else if (!key.equals(that.key)) {
                return false;
            }
            if (category != that.category) {
                return false;
            }
            return true;
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((answer == null) ? 0 : answer.hashCode());
        result = prime * result + ((key == null) ? 0 : key.hashCode());
        result = prime * result + ((category == null) ? 0 : category.hashCode());
        return result;
    }
}
