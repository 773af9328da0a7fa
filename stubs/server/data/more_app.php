{
  "more_app": [
    { "application_name": "Photo Frames", "short_description": "Frames for your photos", "logo": "logo/app1.png", "download": "1000", "rating": "4.5", "package_name": "com.caldalin.photoframes" },
    { "application_name": "Stickers", "short_description": "Stickers for chats", "logo": "logo/app2.png", "download": "500", "rating": "4.2", "package_name": "com.caldalin.stickers" }
  ]
}
