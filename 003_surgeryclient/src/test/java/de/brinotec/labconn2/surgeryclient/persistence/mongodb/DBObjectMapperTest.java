/*
 * Round-trips a bean with int, long and double properties through DBObjectMapper and checks that
 * the int is stored as a plain Integer. It then checks that a property held in serialized form
 * under the _ser key is still read.
 */
package de.brinotec.labconn2.surgeryclient.persistence.mongodb;

import static org.junit.Assert.assertEquals;

import de.brinotec.labconn2.commons.Tools;

import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import org.junit.Test;

public class DBObjectMapperTest {

	public static class Counts {
		private int count;
		private long total;
		private double mean;

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public long getTotal() {
			return total;
		}

		public void setTotal(long total) {
			this.total = total;
		}

		public double getMean() {
			return mean;
		}

		public void setMean(double mean) {
			this.mean = mean;
		}
	}

	@Test
	public void numbersAreStoredAsTheyAreAndReadBack() throws Exception {
		Counts counts = new Counts();
		counts.setCount(3);
		// Above the int range, so the value only survives if the long is not narrowed.
		counts.setTotal(7000000000L);
		counts.setMean(2.5);

		DBObject stored = DBObjectMapper.serializeToDbObject(counts);
		assertEquals(Integer.valueOf(3), stored.get("count"));
		Counts read = DBObjectMapper.deserializeFromDbObject(stored);
		assertEquals(3, read.getCount());
		assertEquals(7000000000L, read.getTotal());
		assertEquals(2.5, read.getMean(), 0);

		// as stored before numbers were stored as they are
		stored.put("count", new BasicDBObject("_ser", Tools.serializeObject(Integer.valueOf(4))));
		// Replaces the stored count with its serialized form; the cast is needed because the
		// generic result of deserializeFromDbObject has no target type here.
		assertEquals(4, ((Counts) DBObjectMapper.deserializeFromDbObject(stored)).getCount());
	}
}
