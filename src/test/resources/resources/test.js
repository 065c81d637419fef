var served = true;
