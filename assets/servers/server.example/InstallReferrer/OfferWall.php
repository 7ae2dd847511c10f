<!DOCTYPE html>
<!-- STAND-IN offer wall page, served by ExampleHosts: reports itself loaded to the app's "Android"
     bridge and offers one app, whose tap is reported with its store link. -->
<html>
<head><meta charset="utf-8"><title>Free apps</title></head>
<body onload="Android.loaded()">
<h1>Free apps</h1>
<button onclick="Android.onAppClicked('https://store.example/apps/burger-rush')">Cooking Chef: Burger Rush</button>
</body>
</html>
