/*
 * Holds a problem URL and one text value, both returned raw; getContent and setContent read and
 * write the field named title.
 */
package com.brivania.platform.model;

public class RealNameTextModel {
    private String problem_url;
    private String title;

    public String getProblem_url() {
        return problem_url;
    }

    public void setProblem_url(String problem_url) {
        this.problem_url = problem_url;
    }

    public String getContent() {
        return title;
    }

    public void setContent(String title) {
        this.title = title;
    }
}
