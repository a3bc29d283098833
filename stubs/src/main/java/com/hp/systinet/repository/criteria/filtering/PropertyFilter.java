/* Stand-in for the host: compares a property with a value; any value of a list property may match. */
package com.hp.systinet.repository.criteria.filtering;

import com.hp.systinet.repository.sdm.ArtifactBase;

import java.util.Collection;
import java.util.Collections;
import java.util.regex.Pattern;

public class PropertyFilter extends ArtifactFilter {
    public enum Operator { EQ, ILIKE }

    private final String name;
    private final Object value;
    private final Operator operator;

    public PropertyFilter(String name, Object value, Operator operator) {
        this.name = name;
        this.value = value;
        this.operator = operator;
    }

    public boolean accept(ArtifactBase artifact) {
        Object property = artifact.getProperty(name);
        Collection<?> values = property instanceof Collection ? (Collection<?>) property : Collections.singleton(property);
        for (Object v : values) {
            if (v != null && matches(v)) {
                return true;
            }
        }
        return false;
    }

    /**
     * ILIKE ignores case and reads % as any run of characters.
     */
    private boolean matches(Object v) {
        if (operator == Operator.EQ) {
            return v.equals(value);
        }
        String[] parts = String.valueOf(value).split("%", -1);
        StringBuilder regex = new StringBuilder(Pattern.quote(parts[0]));
        for (int i = 1; i < parts.length; i++) {
            regex.append(".*").append(Pattern.quote(parts[i]));
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(v.toString()).matches();
    }
}
