package com.galnonia.zenvonia.form.util;

import com.galnonia.zenvonia.core.form.Element;

import java.util.Arrays;
import java.util.List;

public class CompositeElementTraversalProcessor implements ElementTraversalProcessor {

	public final List<ElementTraversalProcessor> processors;

	public CompositeElementTraversalProcessor(ElementTraversalProcessor... processor) {
		// A fixed-size view over the varargs array. Processors run in argument order.
		this.processors = Arrays.<ElementTraversalProcessor> asList(processor);
	}

	@Override
	public void processElement(Element element) {
		// A processor that throws is skipped for this element, and later processors still run.
		// The first failure then reaches the caller.
		RuntimeException failure = null;
		for (ElementTraversalProcessor processor : this.processors) {
			try {
				processor.processElement(element);
			} catch (RuntimeException e) {
				if (failure == null) {
					failure = e;
				}
			}
		}
		if (failure != null) {
			throw failure;
		}
	}

}
