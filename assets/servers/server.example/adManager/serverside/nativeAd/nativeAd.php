{
  "nativeAd": {
    "title": "Cooking Chef: Burger Rush",
    "callToAction": "Install",
    "iconUrl": "https://server.example/adManager/serverside/nativeAd/icon.png",
    "imageUrl": "https://server.example/adManager/serverside/nativeAd/image.png",
    "actionUrl": "https://store.example/apps/burger-rush",
    "adChoiceIcon": "https://server.example/adManager/serverside/nativeAd/icon.png",
    "adChoiceLink": "https://server.example/adchoices",
    "clickBeacons": ["https://server.example/adManager/serverside/nativeAd/click"]
  }
}
