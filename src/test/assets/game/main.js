var source = "local";
