#!/usr/bin/env python3
"""Stand-in for the project's own upload server, which can't be had here.

A small working replacement, written from the app's callers (ObdService, TripService, ObdServer,
TripServer, ServiceGenerator). It keeps trips, trip counts and readings in memory and hands out
increasing master ids. It listens on 127.0.0.1 only.

    python3 stubs/upload_server.py PORT [USER PASSWORD]

Started with USER and PASSWORD, every request must carry them as HTTP Basic credentials (401
otherwise); started without them, it takes every request. Point the app's upload_url at
http://127.0.0.1:PORT/ and it serves, under that endpoint:

    POST obd/             one reading               -> its new master id, a bare JSON number
    POST obd/list         {"tract": {"<local id>": reading, ...}}
                                                    -> {"<local id>": master id, ...}
    GET  obd/recent?vin=V                           -> the readings stored for V, a JSON list
    POST trip/            a trip                    -> its master id: a new one when its id is 0,
                                                       else that id, the stored trip replaced
    POST trip/count       a trip count, whose id is the trip's master id, stored
"""
import base64
import itertools
import json
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

master_ids = itertools.count(1)
lock = threading.Lock()
trips = {}
counts = {}
readings = []
expected_auth = None


def store_reading(reading):
    master_id = next(master_ids)
    readings.append(reading)
    return master_id


def store_trip(trip):
    master_id = trip.get("id") or next(master_ids)
    trips[master_id] = dict(trip, id=master_id)
    return master_id


def store_count(count):
    counts[count["id"]] = count


def tract(body):
    return {local_id: store_reading(reading) for local_id, reading in body["tract"].items()}


POSTS = {"/obd/": store_reading, "/obd/list": tract, "/trip/": store_trip, "/trip/count": store_count}


class Handler(BaseHTTPRequestHandler):
    def authorized(self):
        if expected_auth is None or self.headers.get("Authorization") == expected_auth:
            return True
        self.send_response(401)
        self.send_header("WWW-Authenticate", 'Basic realm="obd"')
        self.send_header("Content-Length", "0")
        self.end_headers()
        return False

    def answer(self, status, value=None):
        body = b"" if value is None else json.dumps(value).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def route(self, table):
        path = urlsplit(self.path).path
        return next((call for suffix, call in table.items() if path.endswith(suffix)), None)

    def do_POST(self):
        if not self.authorized():
            return
        call = self.route(POSTS)
        if call is None:
            return self.answer(404)
        try:
            body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))))
            with lock:
                result = call(body)
        except (ValueError, KeyError, TypeError, AttributeError) as e:
            return self.answer(400, {"error": str(e)})
        self.answer(200, result)

    def do_GET(self):
        if not self.authorized():
            return
        url = urlsplit(self.path)
        if not url.path.endswith("/obd/recent"):
            return self.answer(404)
        vin = parse_qs(url.query).get("vin", [None])[0]
        with lock:
            self.answer(200, [r for r in readings if r.get("vin") == vin])


def main(argv):
    global expected_auth
    if len(argv) not in (2, 4):
        sys.exit(__doc__)
    if len(argv) == 4:
        expected_auth = "Basic " + base64.b64encode(f"{argv[2]}:{argv[3]}".encode()).decode()
    server = ThreadingHTTPServer(("127.0.0.1", int(argv[1])), Handler)
    print(f"upload server stand-in on http://127.0.0.1:{argv[1]}/", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main(sys.argv)
