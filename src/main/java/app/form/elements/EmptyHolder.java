package app.form.elements;

// Empty marker type, used only as a constructor parameter.
public class EmptyHolder {}
