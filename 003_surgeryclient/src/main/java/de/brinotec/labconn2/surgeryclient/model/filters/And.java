package de.brinotec.labconn2.surgeryclient.model.filters;

import com.mongodb.BasicDBList;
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
        this(combine(new Filter[] { firstFilter }, other));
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
        // Merges the query objects of all sub filters into one object with one entry per key, or lists them under
        // $and where two of them cannot be merged
        BasicDBObject filters = new BasicDBObject();
        for (Filter filter : getFilters()) {
            DBObject subFilter = filter.getMongoDBQueryEquivalent();

            for (String key : subFilter.keySet()) {
                Object part = filters.get(key);
                // If there is no filter for this key, add the current one
                if (!filters.containsField(key)) {
                    filters.put(key, subFilter.get(key));
                } else if (part instanceof BasicDBObject && subFilter.get(key) instanceof BasicDBObject) {
                    // There is already a filter present for this key -> combine their operators
                    ((DBObject) part).putAll((DBObject) subFilter.get(key));
                } else {
                    // An equality or a list of OR conditions cannot be combined so: all sub filters must hold
                    BasicDBList all = new BasicDBList();
                    for (Filter each : getFilters()) {
                        all.add(each.getMongoDBQueryEquivalent());
                    }
                    return new BasicDBObject("$and", all);
                }
            }
        }
        return filters;
    }
}
