package com.brirovio.dd.data.model;

/**
 * Types of the dress-up pages: the quality grades of items and the filters of the item list.
 */
public class DressUp {

    private DressUp() {
    }

    /**
     * Quality grades of dress-up items; items carry one of these names.
     */
    public enum Quality {
        R,
        SR,
        SSR,
        N
    }

    /**
     * A filter of the dress-up list: the id sent with the query and the name shown.
     */
    public static class Filter {
        private String id;
        private String name;

        public Filter() {
        }

        public Filter(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String name() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
