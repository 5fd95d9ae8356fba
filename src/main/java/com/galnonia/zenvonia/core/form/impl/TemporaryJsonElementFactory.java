/*
 * Adds and overrides nothing, so it behaves exactly like DefaultElementFactory.
 */
package com.galnonia.zenvonia.core.form.impl;

import app.form.elements.DefaultElementFactory;

public class TemporaryJsonElementFactory extends DefaultElementFactory
{
}
