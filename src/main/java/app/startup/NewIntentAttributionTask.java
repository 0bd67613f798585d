package app.startup;
