/*
 * Empty base type extended by SelectableModel; it adds no fields or methods.
 */
package com.lanvilio.common.data;

public class Model {
}
