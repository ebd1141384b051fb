/*
 * Reads BatchIndices and OptionNames from a test method by reflection, which returns them only if
 * they are retained at run time. It checks the values that were set, the unset defaults member,
 * and that BatchIndices carries TagAnnotation.
 */
package com.b.a.f.a.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

/** The method annotations of this package are read at run time, with their defaults. */
public class AnnotationsTest {

	@BatchIndices(values = {3, 4})
	@OptionNames(names = {"a"})
	void tagged() {
	}

	@Test
	public void annotationsAndTheirDefaultsAreReadAtRunTime() throws Exception {
		Method m = AnnotationsTest.class.getDeclaredMethod("tagged");
		BatchIndices batch = m.getAnnotation(BatchIndices.class);
		assertArrayEquals(new int[] {3, 4}, batch.values());
		assertArrayEquals(new int[] {0}, batch.defaults());
		assertArrayEquals(new String[] {"a"}, m.getAnnotation(OptionNames.class).names());
		assertTrue(BatchIndices.class.isAnnotationPresent(TagAnnotation.class));
	}
}
