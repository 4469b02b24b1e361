/*
 * Wraps the store's car list as one object; the list stays null until set.
 */
package com.brirovio.dd.data.model;

import java.util.List;

/**
 * The store's cars.
 */
public class CarData {
    private List<Car> cars;

    public CarData() {
    }

    public List<Car> getCars() {
        return cars;
    }

    public void setCars(List<Car> cars) {
        this.cars = cars;
    }
}
