package de.brinotec.labconn2.surgeryclient.model.filters;

import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

/**
 * AND connected list of filters. If all of the sub filters test positive, the overall filter tests {@code true},
 * {@code false} otherwise.
 */
public class And extends NaryCombinationFilter {
    private static final long serialVersionUID = 1641201006937710458L;

    public And(Filter[] filters) {
        super("&&", filters);
    }

    public And(Filter firstFilter, Filter... other) {
        this(combine(other, firstFilter));
    }

    @Override
    public boolean isMatch(Object object) {
        for (Filter filter : getFilters()) {
            if (!filter.isMatch(object)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Filter and(Filter... others) {
        int size = getFilters().length;
        for (Filter filter : others) {
            if (filter instanceof And) {
                size += ((And) filter).getFilters().length;
            } else {
                size++;
            }
        }
        Filter[] filters = new Filter[size];
        System.arraycopy(getFilters(), 0, filters, 0, getFilters().length);
        int curPos = getFilters().length;
        for (Filter filter : others) {
            if (filter instanceof And) {
                Filter[] add = ((And) filter).getFilters();
                System.arraycopy(add, 0, filters, curPos, add.length);
                curPos += add.length;
            } else {
                filters[curPos++] = filter;
            }
        }
        return new And(filters);
    }

    @Override
    public DBObject getMongoDBQueryEquivalent() {
        // Merges the query objects of all sub filters into one object with one entry per key
        BasicDBObject filters = new BasicDBObject();
        for (Filter filter : getFilters()) {
            DBObject subFilter = filter.getMongoDBQueryEquivalent();

            for (String key : subFilter.keySet()) {
                DBObject part = (DBObject) filters.get(key);
                // If there is no filter for this key, add the current one
                if (part == null) {
                    filters.put(key, subFilter.get(key));
                } else {
                    // There is already a filter present for this key -> combine them
                    part.putAll((DBObject) subFilter.get(key));
                }
            }
        }
        return filters;
    }
}
