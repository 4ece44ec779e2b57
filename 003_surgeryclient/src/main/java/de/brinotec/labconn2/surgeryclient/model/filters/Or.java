package de.brinotec.labconn2.surgeryclient.model.filters;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

public class Or extends NaryCombinationFilter {
    private static final long serialVersionUID = -9168760783695233877L;

    /**
     * Any number of filters.
     * 
     * @param filters
     *            The list of filters to connect as OR.
     */
    protected Or(Filter[] filters) {
        super("||", filters);
    }

    /**
     * Creates a list of filters connected with OR. The resulting filter tests {@code true}, iff any of the filters test
     * {@code true} itself, otherwise {@code false}.
     * 
     * @param firstFilter
     *            The first filter in the list of filters.
     * @param others
     *            Any number of other filters in the list.
     */
    public Or(Filter firstFilter, Filter... others) {
        this(combine(new Filter[] { firstFilter }, others));
    }

    @Override
    public boolean isMatch(Object object) {
        for (Filter filter : getFilters()) {
            if (filter.isMatch(object)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Filter or(Filter... others) {
        return new Or(combine(others, getFilters()));
    }

    @Override
    public DBObject getMongoDBQueryEquivalent() {
        BasicDBList filters = new BasicDBList();
        for (Filter filter : getFilters()) {
            // Each sub filter supplies its own query object
            filters.add(filter.getMongoDBQueryEquivalent());
        }
        return new BasicDBObject("$" + getOperatorLiteralAbbreviation(), filters);
    }
}
