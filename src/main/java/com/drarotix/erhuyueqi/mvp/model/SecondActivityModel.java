/*
 * Empty model class with no fields or methods; SecondActivityPersenter creates one.
 */
package com.drarotix.erhuyueqi.mvp.model;

public class SecondActivityModel {
}
